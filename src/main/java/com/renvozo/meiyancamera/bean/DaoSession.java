/*
 * Wraps one open SQLite database and holds the single snapshot video DAO built on it at
 * construction.
 */
package com.renvozo.meiyancamera.bean;

import android.database.sqlite.SQLiteDatabase;

public class DaoSession {
    private final SnapshotVideoBeanDao snapshotVideoBeanDao;

    DaoSession(SQLiteDatabase db) {
        snapshotVideoBeanDao = new SnapshotVideoBeanDao(db);
    }

    public SnapshotVideoBeanDao getSnapshotVideoBeanDao() {
        return snapshotVideoBeanDao;
    }
}
