package com.renvozo.business.ads.utils;

public final class UiUtils {
    /** Runs the task at once on the main thread, else posts it there. */
    public static void runOnMainThread(Runnable runnable) {
        ResourceStringUtils.runOnMainThread(runnable);
    }
}
