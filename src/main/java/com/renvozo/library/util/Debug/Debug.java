/*
 * Routes the modules' log calls to android.util.Log at the chosen level. Each message goes through
 * String.valueOf first, so a null message prints as "null".
 */
package com.renvozo.library.util.Debug;

import android.util.Log;

/** The modules' log: letters pick the level (a, c, d: debug; g, m: info; j: verbose; w: warn; o: a throwable). */
public final class Debug {
    /**
     * Used by a and o, the only methods without a tag parameter.
     */
    private static final String TAG = "Debug";

    private Debug() {}

    public static void a(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void c(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void c(String tag, String msg, Throwable t) { Log.d(tag, String.valueOf(msg), t); }
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void d(String tag, String msg, Throwable t) { Log.d(tag, String.valueOf(msg), t); }
    public static void g(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void g(String tag, String msg, Throwable t) { Log.i(tag, String.valueOf(msg), t); }
    public static void j(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }
    public static void j(String tag, String msg, Throwable t) { Log.v(tag, String.valueOf(msg), t); }
    public static void m(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void m(String tag, String msg, Throwable t) { Log.i(tag, String.valueOf(msg), t); }
    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void w(String tag, String msg, Throwable t) { Log.w(tag, String.valueOf(msg), t); }
    /**
     * Logs only the throwable, at warn level, under the fixed tag.
     */
    public static void o(Throwable t) { Log.w(TAG, t); }
    /**
     * Logs at info level, like g and m.
     */
    public static void log(String tag, String msg, Throwable t) { Log.i(tag, String.valueOf(msg), t); }
}
