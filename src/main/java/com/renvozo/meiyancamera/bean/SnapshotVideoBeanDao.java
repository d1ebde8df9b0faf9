/*
 * Reads and writes snapshot video rows in one SQLite table. A batch write goes through one
 * transaction, and a full read comes back newest first by TIME.
 */
package com.renvozo.meiyancamera.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** The snapshot video table. */
public class SnapshotVideoBeanDao {
    static final String TABLE = "SNAPSHOT_VIDEO_BEAN";
    private final SQLiteDatabase db;

    SnapshotVideoBeanDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * All beans are written in one transaction. An exception before setTransactionSuccessful makes
     * endTransaction roll back the whole batch.
     */
    public void insertOrReplaceInTx(SnapshotVideoBean... beans) {
        db.beginTransaction();
        try {
            for (SnapshotVideoBean bean : beans) {
                ContentValues values = new ContentValues();
                values.put("ID", bean.id);
                values.put("PATH", bean.path);
                values.put("TIME", bean.time);
                values.put("DURATION", bean.duration);
                // CONFLICT_REPLACE on the ID primary key replaces an existing row with the same
                // ID, so writing twice leaves one row.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            // In finally, so the transaction always ends, commit or rollback.
            db.endTransaction();
        }
    }

    /** The newest first. */
    public List<SnapshotVideoBean> loadAll() {
        List<SnapshotVideoBean> list = new ArrayList<>();
        // try-with-resources closes the cursor even when reading throws.
        try (Cursor c = db.query(TABLE, new String[]{"ID", "PATH", "TIME", "DURATION"}, null, null, null, null, "TIME DESC")) {
            while (c.moveToNext()) {
                // Column indexes 0 to 3 follow the projection order ID, PATH, TIME, DURATION.
                list.add(new SnapshotVideoBean(c.getString(0), c.getString(1), c.getLong(2), c.getLong(3)));
            }
        }
        return list;
    }
}
