// Stand-in for the web SDK's event hub (com.renvozo.immersive.ad): holds the page-error callback
// and calls it when a page fails.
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
