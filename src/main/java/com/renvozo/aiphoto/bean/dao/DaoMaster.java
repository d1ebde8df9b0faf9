/*
 * Registers the three DAO classes against one open Database and hands out DaoSessions built from
 * their configs. createAllTables builds the three tables, and OpenHelper runs it when the database
 * file is first created.
 */
package com.renvozo.aiphoto.bean.dao;

import android.content.Context;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** The module database's schema (version 1) and its sessions. */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists false, creating a table that already exists fails; with true, that table is
     * skipped.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AiPhotoSelectPortrayBeanDao.createTable(db, ifNotExists);
        PortrayCateBeanDao.createTable(db, ifNotExists);
        PortrayJoinCateDao.createTable(db, ifNotExists);
    }

    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false is enough here because onCreate only runs for a new database, where no table
            // exists yet.
            createAllTables(db, false);
        }
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AiPhotoSelectPortrayBeanDao.class);
        registerDaoClass(PortrayCateBeanDao.class);
        registerDaoClass(PortrayJoinCateDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Uses IdentityScopeType.None, so each query returns new bean objects instead of cached
        // ones.
        return new DaoSession(db, IdentityScopeType.None, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
