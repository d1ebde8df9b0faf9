// Stand-in for the ad web SDK (com.renvozo.immersive.ad), which no registry serves.
package com.renvozo.immersive.ad.callback;

public interface MtImWebViewErrorCallback {
    void onErrorReport();
}
