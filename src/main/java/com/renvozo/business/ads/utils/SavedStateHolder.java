package com.renvozo.business.ads.utils;

import android.os.Bundle;

/** State the reward banner keeps across the screen's recreation. */
public final class SavedStateHolder {
    public Bundle bundle;

    public static final class Holder {
        public static final SavedStateHolder INSTANCE = new SavedStateHolder();
    }
}
