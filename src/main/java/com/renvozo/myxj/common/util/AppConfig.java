package com.renvozo.myxj.common.util;

public class AppConfig {
    public static boolean isDebug() {
        return DebugUtil.isDebug();
    }

    /** The in-country build asks for the privacy agreement before the camera runs. */
    public static boolean isPrivacyRequired() {
        return true;
    }
}
