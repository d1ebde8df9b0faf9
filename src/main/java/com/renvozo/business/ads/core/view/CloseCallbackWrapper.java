package com.renvozo.business.ads.core.view;

import android.view.View;

import com.renvozo.business.ads.core.callback.MtbCloseCallback;

/** The slot's close: marks the slot closed (no more auto refresh), then tells the host's callback. */
public final class CloseCallbackWrapper implements MtbCloseCallback {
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
}
