/*
 * Shares one Gson instance across the package and adds a lenient parse. That parse logs and
 * returns null instead of throwing.
 */
package com.renvozo.library.account.util;

import com.google.gson.Gson;

public final class JsonUtils {
    public static final Gson gson = new Gson();

    private JsonUtils() {}

    /** Null for empty or malformed JSON. */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        // Gson signals bad JSON with runtime exceptions, so catching RuntimeException turns a
        // parse failure into a null result.
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            AccountSdkLog.w("fromJson " + e);
            return null;
        }
    }
}
