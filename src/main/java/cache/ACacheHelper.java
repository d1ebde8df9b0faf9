/*
 * Reads a boolean from the private SharedPreferences file named by the table, through the
 * application, returning def when the key is absent.
 */
package cache;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;

/** Key-value cache kept per table. */
public class ACacheHelper {
    public static boolean getBooleanFromCacheTable(String table, String key, boolean def) {
        return BaseApplication.getApplication().getSharedPreferences(table, Context.MODE_PRIVATE).getBoolean(key, def);
    }
}
