package cache;

import java.util.concurrent.ConcurrentHashMap;

/** Urls of ad resources that failed to play or load. */
public final class ErrorUrlCache {
    public static final ConcurrentHashMap<String, Boolean> ERROR_URLS = new ConcurrentHashMap<>();

    private ErrorUrlCache() {
    }
}
