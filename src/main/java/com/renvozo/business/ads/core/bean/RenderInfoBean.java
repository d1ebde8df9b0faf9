package com.renvozo.business.ads.core.bean;

import java.io.Serializable;
import java.util.List;

/** How an ad is drawn: its template, elements, logo colour and sensor settings. */
public class RenderInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String template;
    public String title;
    public List<ElementsBean> elements;
    public int color_index;
    public int video_appear_tips_time;
    /** 1: the shake uses the raw accelerometer; else linear acceleration. */
    public int sensor_type;
    /** Sensor sampling period in microseconds; 0 for the platform's game rate. */
    public int sample_period;

    public int getVideo_appear_tips_time() {
        return video_appear_tips_time;
    }

    public static boolean isTYPE_ACCELEROMETER(AdDataBean ad) {
        return ad != null && ad.render_info != null && ad.render_info.sensor_type == 1;
    }

    public static int getSamplePeroidConf(AdDataBean ad) {
        return ad == null || ad.render_info == null || ad.render_info.sample_period <= 0
                ? android.hardware.SensorManager.SENSOR_DELAY_GAME : ad.render_info.sample_period;
    }

    /** Template names the server sends in render_info.template. */
    public static final class TemplateConstants {
        public static final String SHAKE_SPLASH = "shake_splash";
        public static final String CYCLE_SPLASH_SHAKE = "cycle_splash_shake";
        public static final String MAIN_POPUP = "main_popup";
        public static final String HW_FB_REWARD = "hw_fb_reward";

        private static boolean is(AdDataBean ad, String template) {
            return ad != null && ad.render_info != null && template.equals(ad.render_info.template);
        }

        public static boolean isShakeSplash(AdDataBean ad) { return is(ad, SHAKE_SPLASH); }
        public static boolean isCycleSplashShakeTemplate(AdDataBean ad) { return is(ad, CYCLE_SPLASH_SHAKE); }
        public static boolean isMainPopupTemplate(AdDataBean ad) { return is(ad, MAIN_POPUP); }
        public static boolean isHwFBReward(AdDataBean ad) { return is(ad, HW_FB_REWARD); }
    }
}
