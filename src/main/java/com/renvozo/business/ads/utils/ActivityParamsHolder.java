package com.renvozo.business.ads.utils;

import android.os.Bundle;

/** Hands bundles to the reward and H5 reserve pages, which read them when they open. */
public final class ActivityParamsHolder {
    public Bundle h5ReserveBundle;
    public Bundle rewardVideoBundle;

    public static final class Holder {
        public static final ActivityParamsHolder INSTANCE = new ActivityParamsHolder();
    }
}
