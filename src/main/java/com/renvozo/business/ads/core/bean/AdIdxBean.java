package com.renvozo.business.ads.core.bean;

import java.io.Serializable;

/** The ad index the server answers for a position: which ad and how it is shown. */
public class AdIdxBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String TYPE_HOTSHOT = "hotshot";
    public static final String TYPE_TOPVIEW = "mtxx_topview";

    public String ad_id;
    public String idea_id;
    public String show_type;
    public PriorityBean priority;

    public static boolean isHotshot(AdIdxBean bean) {
        return bean != null && TYPE_HOTSHOT.equals(bean.show_type);
    }

    public static boolean isMtxxTopView(AdIdxBean bean) {
        return bean != null && TYPE_TOPVIEW.equals(bean.show_type);
    }

    /** A dsp in the position's priority list, with its skip button and VIP (no ads) offer. */
    public static class PriorityBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public String ad_tag;
        public VipInfo vip_info;
        public SkipInfo skip_info;

        public VipInfo getVipInfo() { return vip_info; }
        public SkipInfo getSkipInfo() { return skip_info; }
    }

    public static class VipInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String text;
        public String link;
    }

    public static class SkipInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /** Seconds before the ad may be skipped. */
        public int countdown;
        public String text;
    }
}
