// Stand-in for the web SDK's page-error callback (com.renvozo.immersive.ad).
package com.renvozo.immersive.ad.callback;

public interface MtImWebViewErrorCallback {
    void onErrorReport();
}
