package com.renvozo.aiphoto.common.util;

/** Build switches of the module. */
public final class ApplicationConfigure {
    /** Opens the new "my photos" page whatever the profile state. */
    public static boolean isForceAIPhotoNewPage = false;
    private static boolean logEnable = false;

    private ApplicationConfigure() {}

    public static boolean isLogEnable() { return logEnable; }

    public static boolean isTestEnvironment() { return false; }
}
