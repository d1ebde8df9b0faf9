package com.renvozo.business.ads.core;

import android.app.Application;
import android.content.Context;

import com.renvozo.business.ads.utils.AdLog;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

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
    public static String appVersion;
    public static String uid;
    public static String gid;
    public static com.renvozo.business.ads.core.constants.MtbAdVersionType adVersionType;
    private static String appKey;
    private static Object immersiveConfig;

    public static String getAppKey() {
        return appKey;
    }

    /** The web SDK's config handed to its pages; null until the host sets one. */
    public static Object getImmersiveConfig() {
        return immersiveConfig;
    }

    /** Fails when the host never handed the SDK its application. */
    public static void checkInit() {
        if (application == null) {
            throw new IllegalStateException("AdCoreManager.init was not called");
        }
    }

    /** The host's Application.onCreate hands the application to the SDK. */
    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    /** Positions whose layout keeps its views when a new ad is put in. */
    public static final Set<String> keepViewPositionIds = new CopyOnWriteArraySet<>();
    /** Positions that never register shake or twist sensors. */
    public static final Set<String> specialPositions = new CopyOnWriteArraySet<>();

    public static Set<String> getKeepViewPositionIds() {
        return keepViewPositionIds;
    }

    public static boolean isSpecialPosition(String adPositionId) {
        return adPositionId != null && specialPositions.contains(adPositionId);
    }

    public static boolean isPreloadPosition(String adPositionId) {
        return adPositionId != null && preloadPositions.contains(adPositionId);
    }
}
