/*
 * Trims each position id, skips blank ones and those already cached, and queues the rest on the ad
 * session pool's executor. There each id is requested from the ad server and the ad is stored in
 * the prefetch cache.
 */
package preload;

import com.renvozo.business.ads.core.agent.AdSessionPool;
import com.renvozo.business.ads.core.bean.AdDataBean;

import java.util.List;

import adserver.AdServer;
import prefetch.AdsPrefetchCache;
import startup.StartupState;

/** Prefetches the ads of positions on the SDK's load threads into the prefetch cache. */
public final class PositionPreloader {
    public static void preload(List<String> positionIds) {
        // A null list, or a startup state where allowPrefetch is false, does nothing.
        if (positionIds == null || !StartupState.allowPrefetch) {
            return;
        }
        for (String id : positionIds) {
            final String positionId = id.trim();
            // Ids are trimmed before the check, so " a " and "a" share one cache key; an id that
            // trims to empty is skipped.
            if (positionId.isEmpty() || AdsPrefetchCache.cache.containsKey(positionId)) {
                continue;
            }
            AdSessionPool.getExecutor().execute(() -> {
                AdDataBean ad = AdServer.INSTANCE.request(positionId);
                // A null ad stores nothing, so the position is requested again on a later preload.
                if (ad != null) {
                    AdsPrefetchCache.cache.put(positionId, ad);
                }
            });
        }
    }
}
