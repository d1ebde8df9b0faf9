package com.renvozo.business.ads.core.view;

import com.renvozo.business.ads.utils.AdLog;

import java.util.HashMap;

/** The background-play watch dog of each page that plays ad videos, by page. */
public final class PlayerActivityWatchDog {
    public static final boolean DEBUG = AdLog.DEBUG;
    public static final HashMap<String, PlayerViewWatchDog> WATCH_DOGS = new HashMap<>();

    private PlayerActivityWatchDog() {
    }
}
