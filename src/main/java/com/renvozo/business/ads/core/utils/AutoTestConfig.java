package com.renvozo.business.ads.core.utils;

/** Switches for automated tests of the ad views: showHotZone draws the touch areas. */
public final class AutoTestConfig {
    public boolean showHotZone;

    public static final class Holder {
        public static final AutoTestConfig INSTANCE = new AutoTestConfig();
    }
}
