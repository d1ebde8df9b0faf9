/*
 * Single callback fired when a shake or twist gesture is detected.
 */
package com.renvozo.business.ads.core.utils;

public interface DetectCallback {
    void onDetected();
}
