package com.renvozo.business.ads.core;

import android.util.Log;

public final class IntLog {
    private IntLog() {
    }

    public static void log(int value, String message, String tag) {
        Log.d(tag, message + value);
    }
}
