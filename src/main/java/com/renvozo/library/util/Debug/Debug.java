package com.renvozo.library.util.Debug;

import android.util.Log;

/** Debug log of the modules. */
public class Debug {
    private static final String TAG = "Debug";

    public static void a(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void c(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    public static void g(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void log(String tag, String msg, Throwable t) {
        Log.i(tag, String.valueOf(msg), t);
    }
}
