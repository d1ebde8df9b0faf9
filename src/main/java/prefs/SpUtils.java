/*
 * Reads a string from the SDK's preferences through the ad core's context.
 */
package prefs;

import android.content.Context;

import com.renvozo.business.ads.core.AdCoreManager;

/** The SDK's preferences, one SharedPreferences file per table. */
public final class SpUtils {
    public static String getString(String table, String key, String def) {
        Context context = AdCoreManager.getContext();
        // Before the ad core has a context, every read returns the caller's default instead of
        // failing.
        if (context == null) {
            return def;
        }
        return context.getSharedPreferences(table, Context.MODE_PRIVATE).getString(key, def);
    }
}
