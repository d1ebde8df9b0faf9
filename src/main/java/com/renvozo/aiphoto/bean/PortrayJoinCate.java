/*
 * Links one portray material to one category with its position there, as one row of
 * PORTRAY_JOIN_CATE. The four-argument constructor leaves dbId null so that an insert assigns a
 * new key. The DAO builds rows with the empty constructor and fills them through the setters.
 */
package com.renvozo.aiphoto.bean;

/** A portray material in a category; a row of PORTRAY_JOIN_CATE (dao.PortrayJoinCateDao). */
public class PortrayJoinCate implements IAIPhotoJoinCate {
    private Long dbId;
    private String materialId;
    private String cateId;
    private int index;
    private int subBizType;

    /**
     * Needed by PortrayJoinCateDao.readEntity, which creates an empty object and then sets every
     * field from the cursor.
     */
    public PortrayJoinCate() {}

    public PortrayJoinCate(String materialId, String cateId, int index, int subBizType) {
        this.materialId = materialId;
        this.cateId = cateId;
        this.index = index;
        this.subBizType = subBizType;
    }

    public Long getDbId() { return dbId; }

    public void setDbId(Long dbId) { this.dbId = dbId; }

    @Override
    public String getMaterialId() { return materialId; }

    public void setMaterialId(String materialId) { this.materialId = materialId; }

    @Override
    public String getCateId() { return cateId; }

    public void setCateId(String cateId) { this.cateId = cateId; }

    @Override
    public int getIndex() { return index; }

    public void setIndex(int index) { this.index = index; }

    public int getSubBizType() { return subBizType; }

    public void setSubBizType(int subBizType) { this.subBizType = subBizType; }
}
