/*
 * Builds full-screen interstitials like the base generator, but stretches the padding frame over
 * its whole layout.
 */
package com.renvozo.business.ads.meitu.ui.generator;

import android.view.ViewGroup;

import com.renvozo.business.ads.meitu.KitRequest;

import dsp.DspRender;

/** Full-screen interstitial (ui type 2): the ad's frame fills its layout. */
public class AdFullScreenInterstitialGenerator extends BaseAdGenerator {
    public AdFullScreenInterstitialGenerator(KitRequest kitRequest, DspRender dspRender) {
        super(kitRequest, dspRender);
    }

    @Override
    public void generatorPaddingFrame() {
        // The base step runs first so that the frame and its layout params exist; only their width
        // and height are then overwritten in place.
        super.generatorPaddingFrame();
        ViewGroup.LayoutParams params = mPaddingFrameLayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
