/*
 * Appends a string, or a boolean followed by a trailing text, to the caller's builder and
 * debug-logs the result.
 */
package com.renvozo.business.ads.core;

import android.util.Log;

public final class BuilderLog {
    public static void logWithString(String value, String tag, StringBuilder sb) {
        Log.d(tag, sb.append(value).toString());
    }

    public static void logWithBoolean(String last, String tag, StringBuilder sb, boolean value) {
        Log.d(tag, sb.append(value).append(last).toString());
    }
}
