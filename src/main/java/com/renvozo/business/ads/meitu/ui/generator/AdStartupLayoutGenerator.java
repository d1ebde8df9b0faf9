package com.renvozo.business.ads.meitu.ui.generator;

import com.renvozo.business.ads.meitu.KitRequest;

import dsp.DspRender;

/** Startup (splash) ads: built like the native layout, without its in-app-message wrapper. */
public class AdStartupLayoutGenerator extends BaseAdGenerator {
    public AdStartupLayoutGenerator(KitRequest kitRequest, DspRender dspRender) {
        super(kitRequest, dspRender);
    }
}
