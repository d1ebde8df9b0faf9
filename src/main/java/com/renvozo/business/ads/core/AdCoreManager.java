package com.renvozo.business.ads.core;

import android.content.Context;

/** The ad SDK's core state: the application context it was started with. */
public final class AdCoreManager {
    public static Context context;

    public static Context getContext() {
        return context;
    }
}
