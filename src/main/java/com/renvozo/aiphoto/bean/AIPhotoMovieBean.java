/*
 * Holds one material as Gson reads it from backend JSON and serves it through
 * IAIPhotoMaterialBean. The JSON keys id, cate_id and is_default fill materialId, cateId and
 * isDefault.
 */
package com.renvozo.aiphoto.bean;

import com.google.gson.annotations.SerializedName;

/** A material of the art, video, group, cute-me and pet themes. */
public class AIPhotoMovieBean implements IAIPhotoMaterialBean {
    @SerializedName("id")
    private String materialId;
    @SerializedName("cate_id")
    private String cateId;
    private String name;
    /**
     * Stays false when the key is missing from the JSON.
     */
    @SerializedName("is_default")
    private boolean isDefault;

    @Override
    public String getId() { return materialId; }

    @Override
    public String getCateId() { return cateId; }

    @Override
    public String getName() { return name; }

    @Override
    public boolean isDefault() { return isDefault; }
}
