// Stand-in for the ad web SDK (com.renvozo.immersive.ad), which no registry serves.
package com.renvozo.immersive.ad.util;

import android.util.Log;

public final class LogUtils {
    public static boolean isEnabled = false;

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
