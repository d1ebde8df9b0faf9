package com.renvozo.business.ads.core;

import com.renvozo.business.ads.core.activity.AdActivity;

import startup.StartupJumpState;

/** The splash ad's state: its page, the cold start flag and the jump deferred until it closes. */
public final class StartupAdManager {
    public AdActivity adActivity;
    public final StartupJumpState startupJumpState = new StartupJumpState();
    public boolean coldStartUp;

    public static final class Holder {
        public static final StartupAdManager INSTANCE = new StartupAdManager();
    }

    public boolean isColdStartUp() {
        return coldStartUp;
    }
}
