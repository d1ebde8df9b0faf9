package com.renvozo.business.ads.core;

import android.app.Application;
import android.content.Context;

import com.renvozo.business.ads.core.agent.setting.AdSettingAgent;
import com.renvozo.business.ads.utils.AdLog;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import adserver.AdServer;

/** The ad SDK's process state: the host application and what the SDK may do. */
public final class AdCoreManager {
    public static final boolean DEBUG = AdLog.DEBUG;
    /** False while the user has not allowed network use: no ad is requested or shown. */
    public static volatile boolean isAllowUseNetwork = true;
    /** Splash positions load with the page's context (renderers that need an Activity). */
    public static boolean needLoadContext;
    /** Positions the host preloads; they keep their ad across fold changes. */
    public static final Set<String> preloadPositions = new CopyOnWriteArraySet<>();
    private static Application application;
    /** The host's ad app key, version, user id and device id (gid), sent with landing pages. */
    public static volatile String appKey = "";
    public static volatile String appVersion = "";
    public static volatile String uid = "";
    public static volatile String gid = "";
    public static volatile com.renvozo.business.ads.core.constants.MtbAdVersionType adVersionType;
    /** The web-ad SDK's page settings the host gives; null for its defaults. */
    public static volatile Object immersiveConfig;

    /** The host's Application.onCreate hands the application to the SDK, which loads its settings from the ad server. */
    public static void init(Application app) {
        application = app;
        AdSettingAgent.setSettings(AdServer.INSTANCE.fetchSettings());
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static Object getImmersiveConfig() {
        return immersiveConfig;
    }

    /** The SDK must be initialised before its pages open. */
    public static void checkInit() {
        if (application == null) {
            throw new IllegalStateException("AdCoreManager.init(application) was not called");
        }
    }

    /** Positions whose layout keeps its views when a new ad is put in. */
    public static final Set<String> keepViewPositionIds = new CopyOnWriteArraySet<>();

    public static Set<String> getKeepViewPositionIds() {
        return keepViewPositionIds;
    }

    /** The download bars' progress receivers, by download and position (ProgressBarShadeBuilder). */
    public static final java.util.Map<String, java.lang.ref.WeakReference<?>> downloadReceiverMap = new java.util.concurrent.ConcurrentHashMap<>();
    /** The position of the last ad clicked. */
    public static volatile String clickAdPositionId;

    public static void recordClick(String adPositionId) {
        clickAdPositionId = adPositionId;
    }

    public static boolean isPreloadPosition(String adPositionId) {
        return adPositionId != null && preloadPositions.contains(adPositionId);
    }
}
