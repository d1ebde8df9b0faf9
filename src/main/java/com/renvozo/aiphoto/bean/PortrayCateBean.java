/*
 * Holds one category as Gson reads it and as PortrayCateBeanDao stores it. dbId is the row key and
 * id is the backend's category id; the two are separate values.
 */
package com.renvozo.aiphoto.bean;

import com.google.gson.annotations.SerializedName;

/** A category as the backend sends it; a row of PORTRAY_CATE_BEAN (dao.PortrayCateBeanDao). */
public class PortrayCateBean implements IAIPhotoCateBean {
    /**
     * Null until the bean is inserted; the DAO then writes the new row id back.
     */
    private Long dbId;
    private String id;
    private String name;
    @SerializedName("sub_biz_type")
    private int subBizType;
    /**
     * Has no SerializedName, so Gson reads it from the key index; the DAO stores it in column
     * INDEX.
     */
    private int index;

    @Override
    public String getId() { return id; }

    @Override
    public String getName() { return name; }

    public Long getDbId() { return dbId; }

    public void setDbId(Long dbId) { this.dbId = dbId; }

    public void setId(String id) { this.id = id; }

    public void setName(String name) { this.name = name; }

    public int getSubBizType() { return subBizType; }

    public void setSubBizType(int subBizType) { this.subBizType = subBizType; }

    public int getIndex() { return index; }

    public void setIndex(int index) { this.index = index; }
}
