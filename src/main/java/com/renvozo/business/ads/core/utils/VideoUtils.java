package com.renvozo.business.ads.core.utils;

import com.renvozo.business.ads.utils.AdLog;

import java.util.concurrent.ConcurrentHashMap;

/** First frames of ad videos by url, kept for this launch. */
public final class VideoUtils {
    public static final boolean DEBUG = AdLog.DEBUG;
    public static final ConcurrentHashMap<String, Object> videoFirstCache = new ConcurrentHashMap<>();
}
