/*
 * Carries one portray material both as Gson reads it from JSON and as AiPhotoSelectPortrayBeanDao
 * stores it. The setters let the DAO fill a bean from a cursor row, and dbId is the row key.
 */
package com.renvozo.aiphoto.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/** A portray (bizType 1) material; a row of AI_PHOTO_SELECT_PORTRAY_BEAN (dao.AiPhotoSelectPortrayBeanDao). */
public class AiPhotoSelectPortrayBean implements IAIPhotoMaterialBean {
    public static class PostureImage implements Serializable {
        public String img;
    }

    /**
     * Row key; it is null until the DAO inserts the bean, which then writes the new row id here.
     */
    private Long dbId;
    @SerializedName("id")
    private String materialId;
    @SerializedName("cate_id")
    private String cateId;
    private String name;
    @SerializedName("is_default")
    private boolean isDefault;
    /**
     * Has no SerializedName, so Gson fills it only from a JSON key named subBizType.
     */
    private int subBizType;
    @SerializedName("posture_id_images")
    public List<PostureImage> postureIdImages;

    @Override
    public String getId() { return materialId; }

    @Override
    public String getCateId() { return cateId; }

    @Override
    public String getName() { return name; }

    @Override
    public boolean isDefault() { return isDefault; }

    public Long getDbId() { return dbId; }

    public void setDbId(Long dbId) { this.dbId = dbId; }

    public void setMaterialId(String materialId) { this.materialId = materialId; }

    public void setCateId(String cateId) { this.cateId = cateId; }

    public void setName(String name) { this.name = name; }

    public void setDefault(boolean isDefault) { this.isDefault = isDefault; }

    public int getSubBizType() { return subBizType; }

    public void setSubBizType(int subBizType) { this.subBizType = subBizType; }
}
