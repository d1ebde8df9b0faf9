package com.renvozo.business.ads.core.agent;

/** Told whether the ad given to a slot's display was shown. */
public interface SplashDisplayCallback {
    default void onDisplaySuccess() {
    }

    void onDisplayFailed();
}
