package com.renvozo.myxj.applecamera.model;

/** The Apple mode's current look and whether beauty is on. */
public class AppleModeState {
    public static String currentModeId;
    private static boolean beautyOpen = true;

    public static void setBeautyOpen(boolean open) {
        beautyOpen = open;
    }

    public static boolean isEnabled() {
        return beautyOpen;
    }
}
