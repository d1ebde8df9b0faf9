package com.renvozo.aiphoto.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/** A group material: one effect config for each face it holds, each with a demo face image. */
public class AiPhotoMultiFaceBean implements Serializable {
    public static class FaceDemoImage implements Serializable {
        public String url;
    }

    public static class EffectConfig implements Serializable {
        @SerializedName("face_demo_image")
        public FaceDemoImage faceDemoImage;
    }

    @SerializedName("ai_photo_effect_config")
    public List<EffectConfig> aiPhotoEffectConfig;
}
