/*
 * Appends a value to the caller's builder and debug-logs the full text.
 */
package com.renvozo.business.ads.core;

import android.util.Log;

public final class AdLogHelper {
    public static void logAppended(String value, String tag, StringBuilder sb) {
        Log.d(tag, sb.append(value).toString());
    }
}
