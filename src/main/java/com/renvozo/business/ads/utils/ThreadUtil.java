/*
 * Tells whether the caller runs on the main thread; threads without a looper get false.
 */
package com.renvozo.business.ads.utils;

import android.os.Looper;

public final class ThreadUtil {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
