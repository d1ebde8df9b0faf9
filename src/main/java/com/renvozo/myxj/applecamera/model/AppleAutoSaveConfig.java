package com.renvozo.myxj.applecamera.model;

import android.os.Build;

public class AppleAutoSaveConfig {
    /** Saving a snapshot may go on in the background (foreground-service limits allow it). */
    public static boolean isSupportBackground() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
