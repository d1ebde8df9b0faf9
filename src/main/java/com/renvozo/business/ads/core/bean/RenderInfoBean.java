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

    /** Corner radius in dp. */
    public int radius;
    /** How long an in-app message stays before it dismisses itself, in ms. */
    public int standing_time;
    /** "top,left,bottom,right" in dp. */
    public String adjustment_padding;
    /** "width,height" of the ad's artwork. */
    public String preferred_ad_size;
    public String background_color;
    public String background;
    public int adjustment_style;
    public ClipAreaBean clipAreaBean;
    public FeedBackBean feedback;

    /** Template ads: the pause between two animation steps, in ms. */
    public long anim_start_time;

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
        public static final String CYCLE_SPLASH = "cycle_splash";
        public static final String CYCLE_SPLASH_SHAKE = "cycle_splash_shake";
        public static final String MAIN_POPUP = "main_popup";
        public static final String HW_FB_REWARD = "hw_fb_reward";

        public static final String IN_APP_MESSAGE = "in_app_message";
        public static final String IN_APP_MESSAGE_LIVE = "in_app_message_live";
        public static final String YG_WITH_VIDEO = "yg_with_video";
        public static final String FLIP_BANNER = "mt_flip_banner";

        /** An in-app message: in the app or over a live page. */
        public static boolean isInAppMessage(AdDataBean ad) { return is(ad, IN_APP_MESSAGE) || is(ad, IN_APP_MESSAGE_LIVE); }
        public static boolean isInAppMessageInLive(AdDataBean ad) { return is(ad, IN_APP_MESSAGE_LIVE); }
        public static boolean isYgWithVideo(AdDataBean ad) { return is(ad, YG_WITH_VIDEO); }
        /** A template the SDK draws with its own template views (MeituTemplateUIProducer). */
        public static boolean isMeituTemplate(AdDataBean ad) { return is(ad, FLIP_BANNER) || is(ad, MAIN_POPUP); }

        public static final String FLOATING_BACKBOARD = "floating_backboard";

        public static boolean isFloatingBackboard(AdDataBean ad) { return is(ad, FLOATING_BACKBOARD); }

        private static boolean is(AdDataBean ad, String template) {
            return ad != null && ad.render_info != null && template.equals(ad.render_info.template);
        }

        public static boolean isShakeSplash(AdDataBean ad) { return is(ad, SHAKE_SPLASH); }
        public static boolean isCycleSplashTemplate(AdDataBean ad) { return is(ad, CYCLE_SPLASH); }
        public static boolean isCycleSplashShakeTemplate(AdDataBean ad) { return is(ad, CYCLE_SPLASH_SHAKE); }
        public static boolean isMainPopupTemplate(AdDataBean ad) { return is(ad, MAIN_POPUP); }
        public static boolean isHwFBReward(AdDataBean ad) { return is(ad, HW_FB_REWARD); }
    }
}
