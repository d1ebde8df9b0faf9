package com.renvozo.business.ads.core.view;

import android.view.View;

import com.renvozo.business.ads.core.callback.MtbCloseCallback;
import com.renvozo.business.ads.core.callback.MtbPopupAdCloseCallback;

/**
 * The slot's close: marks the slot closed (no more auto refresh), then tells the host's callback.
 * A click on a popup ad reaches the host's popup callback, or closes like the close button.
 */
public final class CloseCallbackWrapper implements MtbPopupAdCloseCallback {
    public final MtbCloseCallback callback;
    public final MtbBaseLayout layout;

    public CloseCallbackWrapper(MtbCloseCallback callback, MtbBaseLayout layout) {
        this.callback = callback;
        this.layout = layout;
    }

    @Override
    public void onCloseClick(View view) {
        layout.setClosed(true);
        layout.stopAutoRefresh();
        if (callback != null) {
            callback.onCloseClick(view);
        }
    }

    @Override
    public void onAdClick(View view) {
        if (callback instanceof MtbPopupAdCloseCallback) {
            ((MtbPopupAdCloseCallback) callback).onAdClick(view);
        } else {
            onCloseClick(view);
        }
    }
}
