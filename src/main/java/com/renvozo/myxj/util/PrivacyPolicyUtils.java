package com.renvozo.myxj.util;

public class PrivacyPolicyUtils {
    /** The privacy policy dialog is part of this build. */
    public static boolean isPolicyEnabled() {
        return true;
    }
}
