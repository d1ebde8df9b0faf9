package com.renvozo.business.ads.utils;

import android.util.Log;

/** The web-jump log. */
public final class LogUtils {
    public static final boolean isEnabled = AdLog.DEBUG;

    private LogUtils() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void f(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void l(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
