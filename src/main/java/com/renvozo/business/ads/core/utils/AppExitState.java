package com.renvozo.business.ads.core.utils;

/** Whether every page of the app was destroyed (the app exited). */
public final class AppExitState {
    public volatile boolean isExit;

    public static final class Holder {
        public static final AppExitState INSTANCE = new AppExitState();
    }
}
