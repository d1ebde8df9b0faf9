/*
 * Writes SDK messages to the Android log under one tag, each skipped unless its level passes the
 * current setting.
 */
package com.renvozo.library.account.util;

import android.util.Log;

/** The account SDK's log, filtered by a debug level. */
public final class AccountSdkLog {
    private static final String TAG = "AccountLog";

    public enum DebugLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR, NONE;

        /**
         * Compares by declaration order, VERBOSE lowest and NONE highest.
         */
        public boolean isSameOrLessThan(DebugLevel other) {
            return ordinal() <= other.ordinal();
        }
    }

    public static boolean logEnabled = true;
    public static DebugLevel currentLevel = DebugLevel.DEBUG;

    private AccountSdkLog() {}

    public static DebugLevel getDebugLevel() {
        // With logging off this reports NONE whatever currentLevel holds.
        return logEnabled ? currentLevel : DebugLevel.NONE;
    }

    private static boolean on(DebugLevel level) {
        // A message shows when currentLevel is at or below its level: with WARN, d and i are
        // dropped while w and e pass.
        return logEnabled && currentLevel.isSameOrLessThan(level);
    }

    public static void d(String msg) { if (on(DebugLevel.DEBUG)) Log.d(TAG, msg); }
    public static void i(String msg) { if (on(DebugLevel.INFO)) Log.i(TAG, msg); }
    public static void w(String msg) { if (on(DebugLevel.WARN)) Log.w(TAG, msg); }
    public static void e(String msg, Throwable tr) { if (on(DebugLevel.ERROR)) Log.e(TAG, msg, tr); }
}
