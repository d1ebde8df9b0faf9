/*
 * Reports debug state from the running application's debuggable flag. Logging follows that flag,
 * and the test-environment check is fixed to false.
 */
package com.renvozo.myxj.common.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.renvozo.library.application.BaseApplication;

public class DebugUtil {
    /** True for a debuggable build. */
    public static boolean isDebug() {
        Application app = BaseApplication.getApplication();
        // With no application available yet, the build counts as not debug.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isLogEnabled() {
        return isDebug();
    }

    public static boolean isTestEnvironment() {
        return false;
    }
}
