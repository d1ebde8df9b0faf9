// Stand-in for the ad web SDK (com.renvozo.immersive.ad), which no registry serves.
// It passes a web view error on to the error callback the host set.
package com.renvozo.immersive.ad;

import com.renvozo.immersive.ad.callback.MtImWebViewErrorCallback;

public final class MTImmersiveAdEvent {
    private static final MTImmersiveAdEvent INSTANCE = new MTImmersiveAdEvent();
    private MtImWebViewErrorCallback errorCallback;

    public static MTImmersiveAdEvent getInstance() {
        return INSTANCE;
    }

    public void setMtImWebViewErrorCallback(MtImWebViewErrorCallback callback) {
        errorCallback = callback;
    }

    public void callImWebViewError() {
        if (errorCallback != null) {
            errorCallback.onErrorReport();
        }
    }
}
