package com.renvozo.business.ads.core.callback;

/** What a DSP reports about one render. */
public interface DspRenderCallback {
    void onDspRenderSuccess();

    void onDspRenderFailed();

    void onDspRenderFinished();
}
