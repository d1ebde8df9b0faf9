/*
 * Hides the difference between greenDAO's DatabaseStatement and Android's SQLiteStatement behind
 * three bind calls. This lets each DAO write a single bind method for both bindValues overloads.
 * Each factory clears the statement's old bindings, then returns an adapter that forwards every
 * call to it.
 */
package com.renvozo.aiphoto.bean.dao;

import android.database.sqlite.SQLiteStatement;
import org.greenrobot.greendao.database.DatabaseStatement;

/** Binds an entity's values to either kind of statement the DAOs are given. */
abstract class Binder {
    abstract void bindLong(int index, long value);

    abstract void bindString(int index, String value);

    abstract void bindNull(int index);

    /**
     * A null Long binds SQL NULL instead of failing when unboxed.
     */
    void bindLongOrNull(int index, Long value) {
        if (value == null) bindNull(index); else bindLong(index, value);
    }

    void bindStringOrNull(int index, String value) {
        if (value == null) bindNull(index); else bindString(index, value);
    }

    static Binder of(DatabaseStatement stmt) {
        // Clearing first means a parameter the DAO does not bind is NULL, not a value left from
        // the statement's previous use.
        stmt.clearBindings();
        return new Binder() {
            void bindLong(int index, long value) { stmt.bindLong(index, value); }
            void bindString(int index, String value) { stmt.bindString(index, value); }
            void bindNull(int index) { stmt.bindNull(index); }
        };
    }

    static Binder of(SQLiteStatement stmt) {
        stmt.clearBindings();
        return new Binder() {
            void bindLong(int index, long value) { stmt.bindLong(index, value); }
            void bindString(int index, String value) { stmt.bindString(index, value); }
            void bindNull(int index) { stmt.bindNull(index); }
        };
    }
}
