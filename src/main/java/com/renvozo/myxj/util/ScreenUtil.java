package com.renvozo.myxj.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtil {
    private static float sAspect = 16f / 9f;

    /** Reads the screen's aspect ratio. */
    public static void init(Activity activity, boolean force) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        if (dm.widthPixels > 0) {
            sAspect = (float) Math.max(dm.heightPixels, dm.widthPixels) / Math.min(dm.heightPixels, dm.widthPixels);
        }
    }

    /** A screen taller than 16:9 (notch or full-screen display). */
    public static boolean isFullScreen() {
        return sAspect > 16f / 9f + 0.01f;
    }

    public static boolean isCompatNeeded() {
        return isFullScreen();
    }

    /** The auxiliary screens close with a back button (no slide-to-close gesture). */
    public static boolean useBackButton() {
        return true;
    }
}
