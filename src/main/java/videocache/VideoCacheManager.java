package videocache;

import com.renvozo.business.ads.core.utils.AdResourceUtils;
import com.renvozo.business.ads.utils.AdLog;

import java.util.concurrent.ConcurrentHashMap;

import cachestore.CacheStore;

/**
 * Play-while-download: a video already downloaded plays from its file, any other plays from its
 * address while it downloads. Videos cached through the proxy are kept by cache key in entries, their
 * files in the store.
 */
public final class VideoCacheManager {
    public static final boolean DEBUG = AdLog.DEBUG;
    private static final VideoCacheManager INSTANCE = new VideoCacheManager();

    public final ConcurrentHashMap<String, CacheEntry> entries = new ConcurrentHashMap<>();
    public CacheStore store;

    public static VideoCacheManager getInstance() {
        return INSTANCE;
    }

    public String getProxyUrl(String url) {
        if (url != null && AdResourceUtils.isResourceCached(url, "default")) {
            return AdResourceUtils.getCachedFile(url, "default").getPath();
        }
        return url;
    }
}
