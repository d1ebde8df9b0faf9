package com.renvozo.library.application;

import android.annotation.SuppressLint;
import android.app.Application;

/** The running application, for code that has no Context at hand. */
public class BaseApplication {
    private static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    @SuppressLint("PrivateApi")
    public static Application getApplication() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                return app;
            }
        } catch (ReflectiveOperationException ignored) {
        }
        return sApplication;
    }
}
