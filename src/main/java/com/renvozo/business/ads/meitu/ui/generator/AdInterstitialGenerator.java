/*
 * Builds interstitials like the base generator, but centres the padding frame in its layout.
 */
package com.renvozo.business.ads.meitu.ui.generator;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.renvozo.business.ads.meitu.KitRequest;

import dsp.DspRender;

/** Interstitial (ui type 1): the ad's frame is centred in its layout. */
public class AdInterstitialGenerator extends BaseAdGenerator {
    public AdInterstitialGenerator(KitRequest kitRequest, DspRender dspRender) {
        super(kitRequest, dspRender);
    }

    @Override
    public void generatorPaddingFrame() {
        // After the base step the frame's params are cast to FrameLayout's, which holds only when
        // the frame sits in a FrameLayout; any other params type throws ClassCastException.
        super.generatorPaddingFrame();
        ((FrameLayout.LayoutParams) mPaddingFrameLayout.getLayoutParams()).gravity = Gravity.CENTER;
    }
}
