package com.renvozo.business.ads.core.callback;

/** Host callback the ad views keep for their renderers. */
public interface MtbReturnCallback {
    /** The user came back to the ad's page; closed tells whether the ad was closed meanwhile. */
    void onReturn(boolean closed);
}
