/*
 * Reads and writes single keys in the application's private SharedPreferences, one file per table
 * name; every call resolves the table from the application again.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import com.renvozo.library.application.BaseApplication;

/** Key-value store by table: one SharedPreferences file per table. */
public final class SpUtil {
    private SpUtil() {}

    /**
     * Looks the file up through the application context on each call; the same name always gives
     * the same file.
     */
    public static SharedPreferences table(String table) {
        return BaseApplication.getApplication().getSharedPreferences(table, Context.MODE_PRIVATE);
    }

    public static String getString(String table, String key, String def) {
        return table(table).getString(key, def);
    }

    public static void putString(String table, String key, String value) {
        // apply() writes to disk in the background; the new value is readable at once in this
        // process, but may not be saved yet if the process dies.
        table(table).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String table, String key, boolean def) {
        return table(table).getBoolean(key, def);
    }

    public static void putBoolean(String table, String key, boolean value) {
        table(table).edit().putBoolean(key, value).apply();
    }
}
