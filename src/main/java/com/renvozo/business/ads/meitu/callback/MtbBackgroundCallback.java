package com.renvozo.business.ads.meitu.callback;

/** Sets the ad layout's background once the video is ready. */
public interface MtbBackgroundCallback {
    void asynGeneratorBg();
}
