package com.renvozo.aiphoto.bean;

/** A material's place in a category: its position there. */
public interface IAIPhotoJoinCate {
    String getMaterialId();

    String getCateId();

    int getIndex();
}
