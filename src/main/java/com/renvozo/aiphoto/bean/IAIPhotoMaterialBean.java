package com.renvozo.aiphoto.bean;

import java.io.Serializable;

/** A material (style) of an AI-photo theme. */
public interface IAIPhotoMaterialBean extends Serializable {
    String getId();

    String getCateId();

    String getName();

    boolean isDefault();
}
