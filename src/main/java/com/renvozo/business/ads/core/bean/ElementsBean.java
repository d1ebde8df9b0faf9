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
