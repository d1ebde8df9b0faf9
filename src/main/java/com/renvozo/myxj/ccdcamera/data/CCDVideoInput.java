package com.renvozo.myxj.ccdcamera.data;

import java.io.Serializable;

/** A recorded CCD clip to be saved. */
public class CCDVideoInput implements Serializable {
    public final String path;

    public CCDVideoInput(String path) {
        this.path = path;
    }
}
