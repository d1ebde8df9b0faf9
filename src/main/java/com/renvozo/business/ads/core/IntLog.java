/*
 * Debug-logs a message with an int value appended, under the given tag.
 */
package com.renvozo.business.ads.core;

import android.util.Log;

public final class IntLog {
    public static void log(int value, String msg, String tag) {
        Log.d(tag, msg + value);
    }
}
