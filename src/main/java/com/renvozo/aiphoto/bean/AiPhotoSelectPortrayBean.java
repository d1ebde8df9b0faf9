package com.renvozo.aiphoto.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/** A portray (bizType 1) material. */
public class AiPhotoSelectPortrayBean implements IAIPhotoMaterialBean {
    public static class PostureImage implements Serializable {
        public String img;
    }

    @SerializedName("id")
    private String materialId;
    @SerializedName("cate_id")
    private String cateId;
    private String name;
    @SerializedName("is_default")
    private boolean isDefault;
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
}
