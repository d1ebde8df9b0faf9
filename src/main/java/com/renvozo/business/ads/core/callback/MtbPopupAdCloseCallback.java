package com.renvozo.business.ads.core.callback;

import android.view.View;

/** The close callback of a popup ad, told also when the popup's ad is clicked. */
public interface MtbPopupAdCloseCallback extends MtbCloseCallback {
    void onAdClick(View view);
}
