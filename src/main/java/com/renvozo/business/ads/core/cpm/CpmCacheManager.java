package com.renvozo.business.ads.core.cpm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Cache hits waiting for the splash page, by position. */
public final class CpmCacheManager {
    public final Map<String, CpmCacheAgent> cacheAgents = new ConcurrentHashMap<>();

    public static final class Holder {
        public static final CpmCacheManager INSTANCE = new CpmCacheManager();
    }
}
