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

    public static void setSettings(SettingsBean bean) {
        settings = bean == null ? new SettingsBean() : bean;
    }
}
