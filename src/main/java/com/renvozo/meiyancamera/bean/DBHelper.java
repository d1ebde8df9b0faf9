/*
 * Opens the camera's SQLite database and keeps one DaoSession for it in static state, guarded by
 * the class lock. init opens it for an application context. getDaoSession opens it lazily, and
 * opens it again when the stored context is not the current application. isSecurity reports
 * whether the session exists for that application.
 */
package com.renvozo.meiyancamera.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvozo.library.application.BaseApplication;

/** The camera's database. */
public class DBHelper {
    private static DaoSession daoSession;
    private static Context appContext;

    /** Opens the database of the given application (once per application). */
    public static synchronized void init(Context context) {
        // Compared by identity: a repeated call with the same application context keeps the open
        // session.
        if (daoSession != null && appContext == context.getApplicationContext()) {
            return;
        }
        // Stored before the database opens, so appContext refers to the latest init call.
        appContext = context.getApplicationContext();
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), "meiyan.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when the database file is first created, making the single table with
                // ID as primary key.
                db.execSQL("CREATE TABLE " + SnapshotVideoBeanDao.TABLE
                        + " (ID TEXT PRIMARY KEY, PATH TEXT, TIME INTEGER, DURATION INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // getWritableDatabase creates or opens the file here, so init does disk work on the
        // calling thread.
        daoSession = new DaoSession(helper.getWritableDatabase());
    }

    /** The database is open. */
    public static synchronized boolean isSecurity() {
        return daoSession != null && appContext == BaseApplication.getApplication();
    }

    public static synchronized DaoSession getDaoSession() {
        if (daoSession == null || appContext != BaseApplication.getApplication()) {
            // Opens the database on first use, or again when the current application differs from
            // the stored one.
            init(BaseApplication.getApplication());
        }
        return daoSession;
    }
}
