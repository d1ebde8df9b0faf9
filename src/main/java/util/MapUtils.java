/*
 * Builds a new mutable HashMap holding one entry, so callers may add further keys to it.
 */
package util;

import java.util.HashMap;

public final class MapUtils {
    public static HashMap<String, String> of(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
