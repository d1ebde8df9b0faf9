package com.renvozo.business.ads.core.agent.setting;

import com.renvozo.business.ads.core.bean.SettingsBean;
import com.renvozo.business.ads.utils.AdLog;

/** Holds the SDK settings last received from the server (empty until then). */
public final class AdSettingAgent {
    public static final boolean DEBUG = AdLog.DEBUG;
    private static volatile SettingsBean settings = new SettingsBean();

    /** The current settings; never null. */
    public static SettingsBean getSettings(boolean refresh) {
        return settings;
    }

    /** Whether a deep link of this block level is always intercepted (asked before it opens). */
    public static boolean isAlwaysIntercept(String blockLevel) {
        SettingsBean.BlockDplinkBean bean = blockLevel == null || settings.block_dplink == null ? null : settings.block_dplink.get(blockLevel);
        return bean != null && bean.always_intercept;
    }

    /** The countdown of the intercept for this block level, in ms; 0 for none. */
    public static int getBlockDplinkTime(String blockLevel) {
        SettingsBean.BlockDplinkBean bean = blockLevel == null || settings.block_dplink == null ? null : settings.block_dplink.get(blockLevel);
        return bean == null ? 0 : bean.time;
    }

    public static void setSettings(SettingsBean bean) {
        settings = bean == null ? new SettingsBean() : bean;
    }
}
