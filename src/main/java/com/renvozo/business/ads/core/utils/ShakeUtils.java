package com.renvozo.business.ads.core.utils;

/** Counts shake gestures that opened an ad. */
public final class ShakeUtils {
    private static int shakeCount;

    private ShakeUtils() {
    }

    public static void onShakeDetected() {
        shakeCount++;
    }

    public static int getShakeCount() {
        return shakeCount;
    }
}
