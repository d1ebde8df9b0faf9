/*
 * Debug-log helpers that append to the caller's StringBuilder, changing it, then log its whole
 * text under the given tag.
 */
package com.renvozo.business.ads.core;

import android.util.Log;

public final class AdLogger {
    public static void log(String configId, String tag, StringBuilder sb) {
        Log.d(tag, sb.append(configId).toString());
    }

    public static void logAppend(String value, String tag, StringBuilder sb) {
        Log.d(tag, sb.append(value).toString());
    }

    /**
     * The boolean goes before the suffix, so true with suffix ";" appends "true;".
     */
    public static void logAppendWithSuffix(String suffix, String tag, StringBuilder sb, boolean value) {
        Log.d(tag, sb.append(value).append(suffix).toString());
    }
}
