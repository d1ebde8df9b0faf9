/*
 * Debug-logs a message with an object or int value appended, under the given tag.
 */
package com.renvozo.business.ads.core;

import android.util.Log;

public final class DebugLogger {
    public static void log(Object value, String msg, String tag) {
        Log.d(tag, msg + value);
    }

    public static void print(int value, String msg, String tag) {
        Log.d(tag, msg + value);
    }
}
