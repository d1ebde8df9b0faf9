package com.renvozo.business.ads.utils;

import android.view.Window;
import android.view.WindowManager;

/**
 * Debug switches for the ad pages; setupWindow/setWindow keep the screen on while an ad page shows
 * in a debug build.
 */
public final class DebugUtils {
    public static final boolean DEBUG = AdLog.DEBUG;

    public static void setupWindow(Window window) {
        setWindow(window);
    }

    public static void setWindow(Window window) {
        if (DEBUG && window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
