/*
 * Maps PortrayJoinCate onto a five-column table for greenDAO's AbstractDao. bind writes one
 * material-in-category row into a statement, readEntity rebuilds it from a cursor, and dbId is the
 * Long primary key. The column order in Properties, createTable, bind and readEntity has to stay
 * the same.
 */
package com.renvozo.aiphoto.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.renvozo.aiphoto.bean.PortrayJoinCate;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO of PORTRAY_JOIN_CATE (portray materials in categories, by "INDEX"). */
public class PortrayJoinCateDao extends AbstractDao<PortrayJoinCate, Long> {
    public static final String TABLENAME = "PORTRAY_JOIN_CATE";

    public static class Properties {
        /**
         * Primary key _id at ordinal 0; readEntity reads each ordinal n at cursor offset + n.
         */
        public static final Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public static final Property MaterialId = new Property(1, String.class, "materialId", false, "MATERIAL_ID");
        public static final Property CateId = new Property(2, String.class, "cateId", false, "CATE_ID");
        /**
         * The position of the material inside its category, stored in the quoted column INDEX.
         */
        public static final Property Index = new Property(3, int.class, "index", false, "INDEX");
        public static final Property SubBizType = new Property(4, int.class, "subBizType", false, "SUB_BIZ_TYPE");
    }

    public PortrayJoinCateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, running this on a database that already has the table fails.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"PORTRAY_JOIN_CATE\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"MATERIAL_ID\" TEXT,\"CATE_ID\" TEXT,"
                + "\"INDEX\" INTEGER NOT NULL ,\"SUB_BIZ_TYPE\" INTEGER NOT NULL );");
    }

    /**
     * Statement parameters start at 1, so column ordinal n binds at index n + 1. A null dbId binds
     * NULL and lets AUTOINCREMENT choose the key.
     */
    private void bind(Binder b, PortrayJoinCate e) {
        b.bindLongOrNull(1, e.getDbId());
        b.bindStringOrNull(2, e.getMaterialId());
        b.bindStringOrNull(3, e.getCateId());
        // INDEX and SUB_BIZ_TYPE are NOT NULL columns filled from int fields, so an unset value is
        // stored as 0.
        b.bindLong(4, e.getIndex());
        b.bindLong(5, e.getSubBizType());
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, PortrayJoinCate entity) { bind(Binder.of(stmt), entity); }

    @Override
    protected void bindValues(SQLiteStatement stmt, PortrayJoinCate entity) { bind(Binder.of(stmt), entity); }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL key column reads as a null Long, not 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected PortrayJoinCate readEntity(Cursor cursor, int offset) {
        PortrayJoinCate entity = new PortrayJoinCate();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, PortrayJoinCate entity, int offset) {
        // MATERIAL_ID and CATE_ID may be NULL in the table, and a NULL reads back as a null
        // String.
        entity.setDbId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setMaterialId(cursor.getString(offset + 1));
        entity.setCateId(cursor.getString(offset + 2));
        entity.setIndex(cursor.getInt(offset + 3));
        entity.setSubBizType(cursor.getInt(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(PortrayJoinCate entity, long rowId) {
        // Keeps the new row id on the object, so a later update or delete of the same object
        // targets that row.
        entity.setDbId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(PortrayJoinCate entity) {
        return entity == null ? null : entity.getDbId();
    }

    @Override
    protected boolean hasKey(PortrayJoinCate entity) {
        // A row object built by the four-argument constructor has no dbId until it is inserted.
        return entity.getDbId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns true, telling greenDAO that objects of this entity may be updated in place, for
        // example when reloaded from a row.
        return true;
    }
}
