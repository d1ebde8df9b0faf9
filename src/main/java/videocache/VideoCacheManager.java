package videocache;

import com.renvozo.business.ads.utils.AdLog;

import java.util.concurrent.ConcurrentHashMap;

import cachestore.CacheStore;

/** Videos cached while they play, by cache key, and the store that keeps their files. */
public final class VideoCacheManager {
    public static final boolean DEBUG = AdLog.DEBUG;
    private static final VideoCacheManager INSTANCE = new VideoCacheManager();

    public final ConcurrentHashMap<String, CacheEntry> entries = new ConcurrentHashMap<>();
    public CacheStore store;

    public static VideoCacheManager getInstance() {
        return INSTANCE;
    }
}
