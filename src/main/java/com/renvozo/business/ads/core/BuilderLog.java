package com.renvozo.business.ads.core;

import android.util.Log;

/** Debug log of a message built in a StringBuilder, ending with a value. */
public final class BuilderLog {
    private BuilderLog() {
    }

    public static void logWithString(String value, String tag, StringBuilder sb) {
        Log.d(tag, sb.append(value).toString());
    }

    public static void logWithBoolean(String suffix, String tag, StringBuilder sb, boolean value) {
        Log.d(tag, sb.append(value).append(suffix).toString());
    }
}
