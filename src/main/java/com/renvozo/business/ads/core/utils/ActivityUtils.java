/*
 * Tells whether an activity is present, not finishing and not destroyed.
 */
package com.renvozo.business.ads.core.utils;

import android.app.Activity;

public final class ActivityUtils {
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
