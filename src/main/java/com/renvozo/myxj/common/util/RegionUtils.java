package com.renvozo.myxj.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

public class RegionUtils {
    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences("myxj_region", Context.MODE_PRIVATE);
    }

    /** The build is the in-country one unless the region was set to oversea. */
    public static boolean isOversea() {
        return prefs().getBoolean("oversea", false);
    }

    /** True until the privacy dialog has been answered once. */
    public static boolean isFirstLaunch() {
        return prefs().getBoolean("first_launch", true);
    }

    public static void setLaunched() {
        prefs().edit().putBoolean("first_launch", false).apply();
    }
}
