package com.renvozo.myxj.ccdcamera.skin;

/** The CCD camera's look (skin) of its controls. */
public class CCDSkinManager {
    private static final CCDSkinManager INSTANCE = new CCDSkinManager();

    public static CCDSkinManager getInstance() {
        return INSTANCE;
    }
}
