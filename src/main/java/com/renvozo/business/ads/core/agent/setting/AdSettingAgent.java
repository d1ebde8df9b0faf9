package com.renvozo.business.ads.core.agent.setting;

import com.renvozo.business.ads.core.bean.SettingsBean;
import com.renvozo.business.ads.core.utils.ReferrerExcludeHelper;
import com.renvozo.business.ads.utils.AdLog;

import watchdog.ShowRecord;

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

    /** Takes the server's settings; the hot-start rules and the referrer exclude list come with them. */
    public static void setSettings(SettingsBean bean) {
        settings = bean == null ? new SettingsBean() : bean;
        ShowRecord record = ShowRecord.ShowRecordStore.INSTANCE;
        record.hotStartUpShowInterval = settings.hot_startup_interval;
        record.hotFrequency = settings.hot_startup_frequency;
        record.mHotInterstitialTime = settings.hot_interstitial_time;
        ReferrerExcludeHelper.excludedPackages.clear();
        ReferrerExcludeHelper.excludedPackages.addAll(settings.referrer_exclude_list);
    }
}
