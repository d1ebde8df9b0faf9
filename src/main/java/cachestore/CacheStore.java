package cachestore;

import videoproxy.VideoProxy;

/** The store of cached videos and the proxy that writes them. */
public class CacheStore {
    public VideoProxy proxy;

    public VideoProxy getProxy() {
        return proxy;
    }
}
