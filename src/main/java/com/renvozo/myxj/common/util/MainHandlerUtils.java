/*
 * Posts and cancels delayed work on one main-thread Handler; removeCallbacks only drops a runnable
 * posted through this same Handler.
 */
package com.renvozo.myxj.common.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandlerUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delay) {
        HANDLER.postDelayed(runnable, delay);
    }

    public static void removeCallbacks(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }
}
