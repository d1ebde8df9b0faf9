/*
 * Static wrappers over one private SharedPreferences file named by FILE, always reached through
 * the application context, so every caller uses the same store whatever Context it passes. Writes
 * use apply(), which updates the in-memory values at once and saves to disk in the background: a
 * get right after a put sees the new value, but a failed save is not reported.
 */
package app.webview;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: one SharedPreferences file, whatever Context is passed.
 * The int accessors take the value (or default) first, as their callers pass it.
 */
public class BrightnessPrefs {

    public static final String FILE = "brightness";

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int getInt(int defValue, Context context, String key) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putInt(int value, Context context, String key) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
