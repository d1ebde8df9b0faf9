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

    public static SettingsBean getSettingsBean(boolean refresh) {
        return getSettings(refresh);
    }

    /** Whether the deep links of this block level are always intercepted. */
    public static boolean isAlwaysIntercept(String blockLevel) {
        SettingsBean.BlockDplinkBean bean = blockDplink(blockLevel);
        return bean != null && bean.always_intercept;
    }

    /** The intercept countdown (ms) of this block level; 0 when none is set. */
    public static int getBlockDplinkTime(String blockLevel) {
        SettingsBean.BlockDplinkBean bean = blockDplink(blockLevel);
        return bean == null ? 0 : bean.time;
    }

    private static SettingsBean.BlockDplinkBean blockDplink(String blockLevel) {
        SettingsBean bean = settings;
        return blockLevel == null || bean.block_dplink == null ? null : bean.block_dplink.get(blockLevel);
    }

    public static void setSettings(SettingsBean bean) {
        settings = bean == null ? new SettingsBean() : bean;
    }
}
