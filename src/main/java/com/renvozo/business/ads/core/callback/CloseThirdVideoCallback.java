/*
 * Gives a bound third-party full-screen ad a way to close its page.
 */
package com.renvozo.business.ads.core.callback;

public interface CloseThirdVideoCallback {
    void closeAd();
}
