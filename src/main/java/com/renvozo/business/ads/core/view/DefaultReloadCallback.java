package com.renvozo.business.ads.core.view;

import com.renvozo.business.ads.core.callback.MtbReloadCallback;

/** The slot's reload callback until the host sets one: the slot keeps its ad. */
public class DefaultReloadCallback implements MtbReloadCallback {
    @Override
    public void reloadAdWhenFragmentLandingPageClose() {
    }
}
