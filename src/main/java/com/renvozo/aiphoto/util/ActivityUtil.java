package com.renvozo.aiphoto.util;

import android.app.Activity;

public final class ActivityUtil {
    private ActivityUtil() {}

    /** True when the activity is gone or going. */
    public static boolean checkActivityDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
