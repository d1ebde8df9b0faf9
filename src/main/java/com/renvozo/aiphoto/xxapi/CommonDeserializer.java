package com.renvozo.aiphoto.xxapi;

import com.google.gson.Gson;

/** Reads a backend answer (JSON) into its response class. */
public class CommonDeserializer<T> {
    private final Class<T> type;
    private final Gson gson = new Gson();

    public CommonDeserializer(Class<T> type) {
        this.type = type;
    }

    public T deserialize(String json) {
        return gson.fromJson(json, type);
    }
}
