/*
 * Maps AiPhotoSelectPortrayBean onto a seven-column table for greenDAO's AbstractDao. bind writes
 * a bean into an insert or update statement, readEntity rebuilds a bean from a cursor row, and the
 * key methods treat dbId as the Long primary key. Properties, createTable, bind and readEntity
 * share one column order, so changing a column means changing all four in step. The posture image
 * list is written as JSON with Gson and parsed back on read.
 */
package com.renvozo.aiphoto.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.aiphoto.bean.AiPhotoSelectPortrayBean;
import java.util.List;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO of AI_PHOTO_SELECT_PORTRAY_BEAN (portray materials); the posture images are kept as JSON. */
public class AiPhotoSelectPortrayBeanDao extends AbstractDao<AiPhotoSelectPortrayBean, Long> {
    public static final String TABLENAME = "AI_PHOTO_SELECT_PORTRAY_BEAN";

    public static class Properties {
        /**
         * Ordinal 0 and primary key _id. Each ordinal n here matches the cursor offset + n that
         * readEntity reads.
         */
        public static final Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public static final Property MaterialId = new Property(1, String.class, "materialId", false, "MATERIAL_ID");
        public static final Property CateId = new Property(2, String.class, "cateId", false, "CATE_ID");
        public static final Property Name = new Property(3, String.class, "name", false, "NAME");
        public static final Property IsDefault = new Property(4, boolean.class, "isDefault", false, "IS_DEFAULT");
        public static final Property SubBizType = new Property(5, int.class, "subBizType", false, "SUB_BIZ_TYPE");
        /**
         * Declared as String because the list is stored as JSON text, not as its Java list type.
         */
        public static final Property PostureIdImages = new Property(6, String.class, "postureIdImages", false, "POSTURE_ID_IMAGES");
    }

    private static final Gson GSON = new Gson();

    public AiPhotoSelectPortrayBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so it can run on
     * a database that already has the table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"AI_PHOTO_SELECT_PORTRAY_BEAN\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"MATERIAL_ID\" TEXT,\"CATE_ID\" TEXT,\"NAME\" TEXT,"
                + "\"IS_DEFAULT\" INTEGER NOT NULL ,\"SUB_BIZ_TYPE\" INTEGER NOT NULL ,\"POSTURE_ID_IMAGES\" TEXT);");
    }

    /**
     * Statement parameters are 1-based, so column ordinal n binds at index n + 1. A null dbId
     * binds NULL, which lets AUTOINCREMENT choose the key.
     */
    private void bind(Binder b, AiPhotoSelectPortrayBean e) {
        b.bindLongOrNull(1, e.getDbId());
        b.bindStringOrNull(2, e.getId());
        b.bindStringOrNull(3, e.getCateId());
        b.bindStringOrNull(4, e.getName());
        // The boolean is stored as 1 or 0 because IS_DEFAULT is an INTEGER column that cannot be
        // NULL.
        b.bindLong(5, e.isDefault() ? 1 : 0);
        b.bindLong(6, e.getSubBizType());
        // A null list is stored as NULL and reads back as null. An empty list is stored as [] and
        // reads back as an empty list.
        b.bindStringOrNull(7, e.postureIdImages == null ? null : GSON.toJson(e.postureIdImages));
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, AiPhotoSelectPortrayBean entity) { bind(Binder.of(stmt), entity); }

    @Override
    protected void bindValues(SQLiteStatement stmt, AiPhotoSelectPortrayBean entity) { bind(Binder.of(stmt), entity); }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives a null Long instead of 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected AiPhotoSelectPortrayBean readEntity(Cursor cursor, int offset) {
        AiPhotoSelectPortrayBean entity = new AiPhotoSelectPortrayBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, AiPhotoSelectPortrayBean entity, int offset) {
        entity.setDbId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setMaterialId(cursor.getString(offset + 1));
        entity.setCateId(cursor.getString(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        // Any nonzero value reads as true, which matches the 1 that bind writes.
        entity.setDefault(cursor.getShort(offset + 4) != 0);
        entity.setSubBizType(cursor.getInt(offset + 5));
        String images = cursor.getString(offset + 6);
        // The TypeToken tells Gson the element type; without it the list would hold generic maps
        // instead of PostureImage objects.
        entity.postureIdImages = images == null ? null
                : GSON.<List<AiPhotoSelectPortrayBean.PostureImage>>fromJson(images,
                        new TypeToken<List<AiPhotoSelectPortrayBean.PostureImage>>() {}.getType());
    }

    @Override
    protected Long updateKeyAfterInsert(AiPhotoSelectPortrayBean entity, long rowId) {
        // Stores the new row id on the bean after an insert, so a later update or delete of that
        // bean finds its row.
        entity.setDbId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(AiPhotoSelectPortrayBean entity) {
        return entity == null ? null : entity.getDbId();
    }

    @Override
    protected boolean hasKey(AiPhotoSelectPortrayBean entity) {
        // A bean without a dbId counts as not yet inserted.
        return entity.getDbId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
