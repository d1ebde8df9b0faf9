package com.renvozo.business.ads.core.view;

import com.renvozo.business.ads.utils.AdLog;

/** Watches whether a page's ad players went to the background. */
public class PlayerViewWatchDog {
    public static final boolean DEBUG = AdLog.DEBUG;
}
