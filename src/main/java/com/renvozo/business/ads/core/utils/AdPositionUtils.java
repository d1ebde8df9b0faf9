package com.renvozo.business.ads.core.utils;

/** Kinds of ad positions. */
public final class AdPositionUtils {
    private AdPositionUtils() {
    }

    /** The splash positions: "1" (cold start) and "2" (hot start). */
    public static boolean isSplash(String adPositionId) {
        return isSplashPosition(adPositionId);
    }

    public static boolean isSplashPosition(String adPositionId) {
        return "1".equals(adPositionId) || "2".equals(adPositionId);
    }
}
