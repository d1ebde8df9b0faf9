/*
 * Eager singleton holding one Gson, created when the class loads and returned to every getGson()
 * caller.
 */
package com.renvozo.aiphoto.common.util;

import com.google.gson.Gson;

/** One shared Gson. */
public final class GsonManager {
    private static final GsonManager INSTANCE = new GsonManager();
    private final Gson gson = new Gson();

    public static GsonManager getInstance() { return INSTANCE; }

    public Gson getGson() { return gson; }
}
