// Stand-in for the web-ad SDK's event hub: keeps the web page error callback it is given.
package com.renvozo.immersive.ad;

import com.renvozo.immersive.ad.callback.MtImWebViewErrorCallback;

public final class MTImmersiveAdEvent {
    private static final MTImmersiveAdEvent INSTANCE = new MTImmersiveAdEvent();
    public MtImWebViewErrorCallback webViewErrorCallback;

    public static MTImmersiveAdEvent getInstance() {
        return INSTANCE;
    }

    public void setMtImWebViewErrorCallback(MtImWebViewErrorCallback callback) {
        webViewErrorCallback = callback;
    }

    /** An ad page failed to load: tells the registered error callback. */
    public void callImWebViewError() {
        if (webViewErrorCallback != null) {
            webViewErrorCallback.onErrorReport();
        }
    }
}
