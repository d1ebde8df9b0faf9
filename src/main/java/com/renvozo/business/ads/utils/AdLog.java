/*
 * Static wrappers over android.util.Log for the ad SDK, one level per method. Every method writes
 * at once with no check of DEBUG, so any gating is up to callers that test DEBUG or enabled.
 * Messages pass through String.valueOf, so a null message is logged as "null" instead of throwing.
 * The SyncLoadParams overloads append SyncLoadParams.getAdInfo(params) after a space, and the
 * tagless Throwable overloads log under the fixed tag "AdLog".
 */
package com.renvozo.business.ads.utils;

import android.util.Log;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

/**
 * The ad SDK's log: DEBUG gates the detailed logs, errors are always written.
 */
public final class AdLog {
    /**
     * A compile-time constant, so javac drops any if-block guarded by it while it stays false.
     * AdInfoLog, DebugUtils, H5ReserveHelper and LogUtils copy this value, so flipping it flips
     * all of them.
     */
    public static final boolean DEBUG = false;
    /**
     * Same value as DEBUG, under the name the sibling log classes use.
     */
    public static final boolean enabled = DEBUG;

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private AdLog() {
    }

    public static void debug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void trace(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }
    public static void verbose(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }
    public static void info(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void warn(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void v(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }
    public static void error(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }
    public static void i(String tag, String msg, Throwable t) { Log.i(tag, String.valueOf(msg), t); }
    /**
     * msg is concatenated directly, so a null msg prints as "null"; the params text from getAdInfo
     * follows after one space.
     */
    public static void i(String tag, String msg, SyncLoadParams params) { Log.i(tag, msg + " " + SyncLoadParams.getAdInfo(params)); }
    public static void d(String tag, String msg, SyncLoadParams params) { Log.d(tag, msg + " " + SyncLoadParams.getAdInfo(params)); }
    public static void w(String tag, String msg, SyncLoadParams params) { Log.w(tag, msg + " " + SyncLoadParams.getAdInfo(params)); }
    public static void log(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void logDebug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void logInfo(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void logWarn(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void logVerbose(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    /**
     * Logs at error level under tag "AdLog" with the message "exception" and the throwable's stack
     * trace.
     */
    public static void logException(Throwable t) { Log.e("AdLog", "exception", t); }
    public static void warnAlways(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void e(Throwable t) { Log.e("AdLog", "exception", t); }
    /**
     * Writes at debug level, while logProgress below writes the same shape at verbose level.
     */
    public static void logTiming(String tag, String msg, SyncLoadParams params) { Log.d(tag, msg + " " + SyncLoadParams.getAdInfo(params)); }
    public static void logProgress(String tag, String msg, SyncLoadParams params) { Log.v(tag, msg + " " + SyncLoadParams.getAdInfo(params)); }
    public static void printStackTrace(Throwable t) { Log.e("AdLog", "exception", t); }
    /**
     * Writes the whole message in a single Log.e call at error level, whatever its length.
     */
    public static void printLong(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void printException(Throwable t) { Log.e("AdLog", "exception", t); }
}
