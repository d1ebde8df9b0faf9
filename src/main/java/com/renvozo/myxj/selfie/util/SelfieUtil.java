package com.renvozo.myxj.selfie.util;

public class SelfieUtil {
    /** The panels of this version carry the before/after compare button. */
    public static boolean isNewStyle() {
        return true;
    }

    public static boolean isCompareEnabled() {
        return isNewStyle();
    }
}
