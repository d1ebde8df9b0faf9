package cache;

import cachestore.CacheStore;
import videocache.VideoCacheManager;

/** The store of the ad's cached files. */
public final class CacheServiceProvider {
    private CacheServiceProvider() {
    }

    public static CacheStore get() {
        return VideoCacheManager.getInstance().store;
    }
}
