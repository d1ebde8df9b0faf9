// Stand-in for the web-ad SDK's web page error callback.
package com.renvozo.immersive.ad.callback;

public interface MtImWebViewErrorCallback {
    void onErrorReport();
}
