package com.renvozo.business.ads.core.utils;

/** A shake or twist was detected. */
public interface DetectCallback {
    void onDetected();
}
