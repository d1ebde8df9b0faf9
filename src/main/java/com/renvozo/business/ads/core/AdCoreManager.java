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

    public static boolean isPreloadPosition(String adPositionId) {
        return adPositionId != null && preloadPositions.contains(adPositionId);
    }
}
