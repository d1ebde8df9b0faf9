package com.renvozo.business.ads.core.bean;

import java.io.Serializable;
import java.util.List;

/** One element of an ad's layout (image, video, button, shake or twist area) and its link. */
public class ElementsBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int TYPE_SHAKE = 16;
    public static final int TYPE_CYCLE_SHAKE = 11;
    public static final int TYPE_TWIST = 12;

    public int element_type;
    public String resource;
    public String text;
    public int asset_type;
    public boolean is_download;
    public String click_tracking_url;
    public String link_instructions;
    public List<String> dplinktrackers;
    /** Where the element sits in the ad: "left,top,width,height" in dp. */
    public String position;
    public String video_first_img;
    public String background_color;
    /** The video fits inside its frame (else it fills it, cropped). */
    public boolean scale_fit_center;
    /** A normal video: its last frame stays when it completes, and a tap does not pause it. */
    public boolean nor_video;
    /** A scrolling element: turning the phone this many degrees scans it from its middle to an edge (0: no scan). */
    public int touch_angle;
    /** A shake element (ShakeBuilder): {shake threshold in m/s^2, twist degrees about x, about y}; 0 leaves one out. */
    public int[] gb_shake;
    /** A text element (TextComponentBuilder): its background image and one or two lines, sizes in dip. */
    public String bg_img;
    public String first_text;
    public int first_font_size;
    public String first_text_color;
    public boolean first_text_bold;
    public String sec_text;
    public int sec_font_size;
    public String sec_text_color;
    public boolean sec_text_bold;
    public boolean line_padding;
    /** A cycle splash's element: a page (cycle_splash) or not, in the splash's first stage (1) or second (2). */
    public boolean cycle_splash;
    public int cycle_stage;
    /** The cycle splash's paging (element type 10): direction 3 or 4 pages sideways, else up and down. */
    public SlideConfig slide_config;

    public static class SlideConfig implements Serializable {
        private static final long serialVersionUID = 1L;
        public int direction;
    }

    public static boolean isCycleSplashElement(ElementsBean element) {
        return element != null && element.cycle_splash;
    }

    public static boolean isCycleSecondElement(ElementsBean element) {
        return element != null && element.cycle_stage == 2;
    }

    /** A slide-unlock element whose thumb is a Lottie animation (a .json resource), not an image. */
    public boolean isSlideUnlockLottie() {
        return resource != null && resource.toLowerCase(java.util.Locale.ROOT).endsWith(".json");
    }

    private static ElementsBean find(AdDataBean ad, int type) {
        if (ad == null || ad.render_info == null || ad.render_info.elements == null) {
            return null;
        }
        for (ElementsBean element : ad.render_info.elements) {
            if (element != null && element.element_type == type) {
                return element;
            }
        }
        return null;
    }

    public static final int TYPE_VIDEO = 1;
    /** Elements built by their builders (AdContentViewSingleGenerator): a wide image or video to scroll. */
    public static final int TYPE_IMAGE_SCROLL = 6;
    public static final int TYPE_VIDEO_SCROLL = 7;
    public static final int TYPE_DOWNLOAD_BAR = 9;
    public static final int TYPE_SHAKE_TWIST = 13;
    public static final int TYPE_TEXT_COMPONENT = 14;
    public static final int TYPE_SLIDE_UNLOCK = 15;

    public static boolean hasShakeElement(AdDataBean ad) {
        return find(ad, TYPE_SHAKE) != null;
    }

    /** The resource of the ad's video element, or null. */
    public static String getVideoUrl(AdDataBean ad) {
        ElementsBean video = find(ad, TYPE_VIDEO);
        return video == null ? null : video.resource;
    }

    public static boolean isContainsVideo(AdDataBean ad) {
        return find(ad, TYPE_VIDEO) != null;
    }

    /** The link a shake or twist opens: the twist element's when there is one, else the shake's. */
    public static String getInteractionLinkInstruction(AdDataBean ad) {
        ElementsBean element = hasTwistElement(ad) ? getTwistLinkElement(ad) : getShakeElement(ad);
        return element == null ? null : element.link_instructions;
    }

    /** The element's video plays while it downloads. */
    public boolean play_while_download;
    /** For floating backboards: the video time (ms) at which the floating part appears. */
    public long floating_appear_time;

    /** The scan angle of the ad's first scrolling element that has one, else 0. */
    public static int getInteractionTouchAngleForScanSplash(AdDataBean ad) {
        if (ad != null && ad.render_info != null && ad.render_info.elements != null) {
            for (ElementsBean element : ad.render_info.elements) {
                if (element != null && element.touch_angle > 0) {
                    return element.touch_angle;
                }
            }
        }
        return 0;
    }

    /** Whether line 1 or 2 of a text element is bold. */
    public static boolean isTextBold(ElementsBean element, int line) {
        return element != null && (line == 1 ? element.first_text_bold : element.sec_text_bold);
    }

    public static boolean hasLinePadding(ElementsBean element) {
        return element != null && element.line_padding;
    }

    public static boolean isScaleFitCenter(ElementsBean element) {
        return element != null && element.scale_fit_center;
    }

    public static boolean isNorVideo(ElementsBean element) {
        return element != null && element.nor_video;
    }

    public static boolean isPlayWhileDownload(ElementsBean element) {
        return element != null && element.play_while_download;
    }

    public static long getFloatingAppearTime(AdDataBean ad) {
        ElementsBean video = find(ad, TYPE_VIDEO);
        return video == null ? 0 : video.floating_appear_time;
    }

    public static boolean hasTwistElement(AdDataBean ad) {
        return find(ad, TYPE_TWIST) != null;
    }

    public static ElementsBean getShakeElement(AdDataBean ad) {
        return find(ad, TYPE_SHAKE);
    }

    public static ElementsBean getCycleShakeElement(AdDataBean ad) {
        return find(ad, TYPE_CYCLE_SHAKE);
    }

    public static ElementsBean getTwistLinkElement(AdDataBean ad) {
        return find(ad, TYPE_TWIST);
    }
}
