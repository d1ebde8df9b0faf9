package com.renvozo.aiphoto.bean;

import com.renvozo.aiphoto.bean.dao.DaoMaster;
import com.renvozo.aiphoto.bean.dao.DaoSession;
import org.greenrobot.greendao.database.Database;

/** The module's database session, set up by ni.DbSecurityInitializer before first use. */
public final class DBHelper {
    private static volatile DaoSession daoSession;

    private DBHelper() {}

    /** True once the database has been opened. */
    public static boolean isSecurity() {
        return daoSession != null;
    }

    public static synchronized void init(Database db) {
        daoSession = new DaoMaster(db).newSession();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /** Drops the session (the file stays). */
    public static synchronized void close() {
        if (daoSession != null) daoSession.getDatabase().close();
        daoSession = null;
    }
}
