package com.renvozo.business.ads.core.agent;

import rewardad.AdLoadCallback;

/** How a slot's load goes: time limit, data source and who to tell. */
public class AdLoadConfig {
    /** Milliseconds the load may take; 0 takes the position's setting. */
    public long expirationTime;
    public boolean isValid;
    public boolean isPreload;
    public String source;
    public AdLoadCallback callback;
    public String tag;
}
