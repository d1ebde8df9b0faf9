package sp;

import prefs.SpUtil;

/** Typed reads over the same tables as prefs.SpUtil. */
public final class SPUtils {
    private SPUtils() {}

    public static Object getValue(String table, String key, Object def) {
        Object value = SpUtil.table(table).getAll().get(key);
        return value != null ? value : def;
    }
}
