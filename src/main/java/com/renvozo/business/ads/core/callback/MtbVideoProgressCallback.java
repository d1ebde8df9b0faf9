package com.renvozo.business.ads.core.callback;

/** Host callback the ad views keep for their renderers. */
public interface MtbVideoProgressCallback {
    /** The floating-backboard video started playing. */
    void onPlay();

    /** Played position (ms), once a second while playing. */
    void onProgress(android.view.View view, long positionMs);
}
