package com.renvozo.business.ads.core.bean;

import java.io.Serializable;
import java.util.List;

/** One element of an ad's layout (image, video, button, shake or twist area) and its link. */
public class ElementsBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int TYPE_SHAKE = 10;
    public static final int TYPE_CYCLE_SHAKE = 11;
    public static final int TYPE_TWIST = 12;

    public int element_type;
    public int asset_type;
    public String text;
    public boolean is_download;
    public String click_tracking_url;
    public String resource;
    public String link_instructions;
    public List<String> dplinktrackers;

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

    /** The resource of the ad's video element (type 1), or null. */
    public static String getVideoUrl(AdDataBean ad) {
        ElementsBean video = find(ad, 1);
        return video == null ? null : video.resource;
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
