package com.renvozo.business.ads.core.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** The SDK settings the server sends: prefetch pages, content-flow url, per-position and hot-start settings. */
public class SettingsBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /** "SimpleName,event" of a page and lifecycle event to the position ids to prefetch ("1,2"). */
    public HashMap<String, String> prefetch_pages = new HashMap<>();
    public String content_flow_url;
    public HashMap<String, AdSettingsBean> position_settings = new HashMap<>();
    /** Deep-link intercept rules by block level. */
    public HashMap<String, BlockDplinkBean> block_dplink = new HashMap<>();
    // Hot-start splash rules (ms, count; see watchdog.ShowRecord) and the apps a return from counts as a hot start.
    public long hot_startup_interval;
    public int hot_startup_frequency = Integer.MAX_VALUE;
    public long hot_interstitial_time;
    public ArrayList<String> referrer_exclude_list = new ArrayList<>();

    public AdSettingsBean getAdSettingsBean(String adPositionId) {
        return adPositionId == null || position_settings == null ? null : position_settings.get(adPositionId);
    }

    public static class BlockDplinkBean implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 1 dialog with choice, 2 dialog, 3 toast with countdown, 4 toast with hidden countdown. */
        public int type;
        public int time;
        public boolean always_intercept;
    }

    public static class AdSettingsBean implements Serializable {
        private static final long serialVersionUID = 1L;
        /** Milliseconds a load of the position may take before it times out; 0 for no limit. */
        public long position_expire_time;
    }
}
