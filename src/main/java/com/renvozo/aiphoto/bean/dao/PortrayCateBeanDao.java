/*
 * Maps PortrayCateBean onto a five-column table for greenDAO's AbstractDao. bind fills insert and
 * update statements, readEntity fills a bean from a cursor row, and dbId serves as the Long
 * primary key. Properties, createTable, bind and readEntity must keep the same column order.
 */
package com.renvozo.aiphoto.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.renvozo.aiphoto.bean.PortrayCateBean;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO of PORTRAY_CATE_BEAN (portray categories, ordered by "INDEX"). */
public class PortrayCateBeanDao extends AbstractDao<PortrayCateBean, Long> {
    public static final String TABLENAME = "PORTRAY_CATE_BEAN";

    public static class Properties {
        /**
         * Ordinal 0, key column _id; readEntity reads ordinal n at cursor offset + n.
         */
        public static final Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public static final Property Id = new Property(1, String.class, "id", false, "ID");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        public static final Property SubBizType = new Property(3, int.class, "subBizType", false, "SUB_BIZ_TYPE");
        /**
         * INDEX is an SQL keyword, which is one reason createTable quotes every column name.
         */
        public static final Property Index = new Property(4, int.class, "index", false, "INDEX");
    }

    public PortrayCateBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * IF NOT EXISTS is added only when ifNotExists is true; otherwise creating an existing table
     * fails.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"PORTRAY_CATE_BEAN\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"ID\" TEXT,\"NAME\" TEXT,"
                + "\"SUB_BIZ_TYPE\" INTEGER NOT NULL ,\"INDEX\" INTEGER NOT NULL );");
    }

    /**
     * Parameters are 1-based: column ordinal n binds at index n + 1. A null dbId binds NULL so
     * AUTOINCREMENT assigns the key.
     */
    private void bind(Binder b, PortrayCateBean e) {
        b.bindLongOrNull(1, e.getDbId());
        b.bindStringOrNull(2, e.getId());
        b.bindStringOrNull(3, e.getName());
        b.bindLong(4, e.getSubBizType());
        // SUB_BIZ_TYPE and INDEX are NOT NULL; both come from int fields, so they always bind a
        // number.
        b.bindLong(5, e.getIndex());
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, PortrayCateBean entity) { bind(Binder.of(stmt), entity); }

    @Override
    protected void bindValues(SQLiteStatement stmt, PortrayCateBean entity) { bind(Binder.of(stmt), entity); }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives a null Long instead of 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected PortrayCateBean readEntity(Cursor cursor, int offset) {
        PortrayCateBean entity = new PortrayCateBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, PortrayCateBean entity, int offset) {
        // Nullable text columns read back as null, so a stored null id or name survives the round
        // trip.
        entity.setDbId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setId(cursor.getString(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setSubBizType(cursor.getInt(offset + 3));
        entity.setIndex(cursor.getInt(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(PortrayCateBean entity, long rowId) {
        // Writes the new row id back onto the bean so a later update or delete can find its row.
        entity.setDbId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(PortrayCateBean entity) {
        return entity == null ? null : entity.getDbId();
    }

    @Override
    protected boolean hasKey(PortrayCateBean entity) {
        // A bean without a dbId has never been inserted.
        return entity.getDbId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
