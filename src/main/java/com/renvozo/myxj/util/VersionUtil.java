/*
 * Checks the installed version code against optional bounds, where 0 turns a bound off.
 */
package com.renvozo.myxj.util;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.renvozo.library.application.BaseApplication;

public class VersionUtil {
    /** The app's version code lies in [min, max]; 0 means no bound. */
    public static boolean isVersionSupported(int max, int min) {
        // If the lookup fails the version stays 0, which passes only when min is 0.
        long version = 0;
        try {
            Application app = BaseApplication.getApplication();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            version = info.getLongVersionCode();
        } catch (Exception ignored) {
        }
        // Example: min 500 with max 0 accepts any version from 500 up.
        return (min == 0 || version >= min) && (max == 0 || version <= max);
    }
}
