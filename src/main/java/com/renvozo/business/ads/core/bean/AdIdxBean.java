package com.renvozo.business.ads.core.bean;

import java.io.Serializable;

/** The ad index the server answers for a position: which ad and how it is shown. */
public class AdIdxBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String TYPE_HOTSHOT = "hotshot";
    public static final String TYPE_TOPVIEW = "mtxx_topview";
    public static final String TYPE_ONESHOT = "oneshot";
    public static final String TYPE_ONESHOT_PIC = "oneshot_pic";
    public static final String TYPE_DELAY_LINK = "delay_link";
    public static final String TYPE_DELAY_LINK_PIC = "delay_link_pic";

    public String ad_id;
    public String idea_id;
    public String show_type;
    public String position_id;
    /** When the ad may show from (seconds since 1970), and the [start, end] time spans it may show in. */
    public long begin_time;
    public java.util.List<long[]> usable_segments;
    public PriorityBean priority;

    public static boolean isHotshot(AdIdxBean bean) {
        return bean != null && TYPE_HOTSHOT.equals(bean.show_type);
    }

    public static boolean isMtxxTopView(AdIdxBean bean) {
        return bean != null && TYPE_TOPVIEW.equals(bean.show_type);
    }

    public static boolean isOneshot(AdIdxBean bean) {
        return bean != null && TYPE_ONESHOT.equals(bean.show_type);
    }

    public static boolean isOneshotPic(AdIdxBean bean) {
        return bean != null && TYPE_ONESHOT_PIC.equals(bean.show_type);
    }

    public static boolean isDelayLink(AdIdxBean bean) {
        return bean != null && TYPE_DELAY_LINK.equals(bean.show_type);
    }

    public static boolean isDelayLinkPic(AdIdxBean bean) {
        return bean != null && TYPE_DELAY_LINK_PIC.equals(bean.show_type);
    }

    public boolean afterBeginTime() {
        return System.currentTimeMillis() / 1000 >= begin_time;
    }

    /** Now lies in one of the usable spans; with none given, always. */
    public boolean inUsableSegments() {
        if (usable_segments == null || usable_segments.isEmpty()) {
            return true;
        }
        long now = System.currentTimeMillis() / 1000;
        for (long[] segment : usable_segments) {
            if (segment != null && segment.length == 2 && now >= segment[0] && now <= segment[1]) {
                return true;
            }
        }
        return false;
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
