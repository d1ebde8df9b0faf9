package com.renvozo.business.ads.utils;

import android.util.Log;

/** Log of the ad rendering side; isEnabled follows the SDK's debug switch. */
public final class LogUtils {
    public static final boolean isEnabled = AdLog.DEBUG;

    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void wtf(String tag, String msg) { Log.wtf(tag, String.valueOf(msg)); }
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
}
