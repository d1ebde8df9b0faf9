package com.renvozo.business.ads.utils;

import java.util.concurrent.ConcurrentHashMap;

/** Loaded third-party full-screen ads waiting for their page, by ad format ("1", "3"). */
public final class AdCacheUtils {
    public static final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();
}
