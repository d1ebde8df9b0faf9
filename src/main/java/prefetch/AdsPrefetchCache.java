package prefetch;

import com.renvozo.business.ads.utils.AdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Ads prefetched for positions during this launch; cleared when the app exits. */
public final class AdsPrefetchCache {
    public static final boolean DEBUG = AdLog.DEBUG;
    public static final Map<String, Object> cache = new ConcurrentHashMap<>();
}
