/*
 * One eagerly created settings holder, reachable through either instance or getInstance.
 * isBlurEnabled and isEnabled both report the same blur flag, which starts false.
 */
package com.renvozo.myxj.applecamera.model;

/** Apple-mode settings: the blurred background behind the panels. */
public class AppleSettingsModel {
    private static final AppleSettingsModel INSTANCE = new AppleSettingsModel();
    private boolean blurEnabled;

    public static AppleSettingsModel instance() {
        return INSTANCE;
    }

    public static AppleSettingsModel getInstance() {
        return INSTANCE;
    }

    public boolean isBlurEnabled() {
        return blurEnabled;
    }

    public boolean isEnabled() {
        return blurEnabled;
    }
}
