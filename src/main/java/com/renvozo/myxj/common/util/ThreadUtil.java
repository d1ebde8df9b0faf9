/*
 * Runs a runnable on the main thread: at once when already there, otherwise posted to run later.
 */
package com.renvozo.myxj.common.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
