package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.renvozo.business.ads.utils.AdLog;

/** The IP (character) overlay of a splash: holds its own video view, released with the slot. */
public class MtbIpView extends FrameLayout {
    public static final boolean DEBUG = AdLog.DEBUG;
    public PlayerBaseView playerView;

    public MtbIpView(Context context) {
        super(context);
    }

    public void releasePlayer() {
        if (playerView != null) {
            playerView.release();
            playerView = null;
        }
    }
}
