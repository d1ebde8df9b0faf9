package com.renvozo.library.application;

import android.annotation.SuppressLint;
import android.app.Application;

/** The running application, for code that has no Context at hand. */
public class BaseApplication {

    @SuppressLint("PrivateApi")
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
