package com.renvozo.business.ads.core.activity;

import androidx.activity.OnBackPressedCallback;

/** Takes back presses and does nothing with them: the ad page cannot be left with back. */
public final class BackPressCallback extends OnBackPressedCallback {
    public BackPressCallback(boolean enabled) {
        super(enabled);
    }

    @Override
    public void handleOnBackPressed() {
    }
}
