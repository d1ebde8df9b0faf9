/*
 * Wraps a private SharedPreferences table and collects puts and removes in one lazily made editor
 * until apply.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.content.SharedPreferences;

/** A SharedPreferences table with batched writes. */
public class AccountPreferences {
    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public AccountPreferences(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Reads go to the preferences directly, so values put but not yet applied are not seen here.
     */
    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    public AccountPreferences putString(String key, String value) {
        edit().putString(key, value);
        return this;
    }

    public AccountPreferences putLong(String key, long value) {
        edit().putLong(key, value);
        return this;
    }

    public AccountPreferences remove(String key) {
        edit().remove(key);
        return this;
    }

    /**
     * Made on the first write and reused by later puts and removes, so a chain forms one batch.
     */
    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    /**
     * A no-op when nothing was written; clearing the editor afterwards makes the next write start
     * a new batch.
     */
    public void apply() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }
}
