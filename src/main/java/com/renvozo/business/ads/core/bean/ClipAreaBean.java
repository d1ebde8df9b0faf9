package com.renvozo.business.ads.core.bean;

import java.io.Serializable;

/** The part of the artwork to keep when the ad is cropped, as fractions of its size. */
public class ClipAreaBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public float left;
    public float top;
    public float right = 1f;
    public float bottom = 1f;
}
