package com.renvozo.business.ads.core.utils;

import android.content.res.Resources;

/** Height of the top notch area, taken as the status bar height. */
public final class NotchUtils {
    public static int getNotchHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
