package com.renvozo.business.ads.core.callback;

public interface MtbReloadCallback {
    /** The landing page opened from the ad was closed: the slot may load a new ad. */
    void reloadAdWhenFragmentLandingPageClose();
}
