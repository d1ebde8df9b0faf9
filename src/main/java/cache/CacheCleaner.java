/*
 * For each non-null url, drops its first-frame entry and deletes its cached file of the given LRU
 * type if one is cached. A null list does nothing.
 */
package cache;

import com.renvozo.business.ads.core.utils.AdResourceUtils;
import com.renvozo.business.ads.core.utils.FirstFrameCache;

import java.util.List;

/** Deletes ad resources from their download cache (and their decoded first frames). */
public final class CacheCleaner {
    private CacheCleaner() {
    }

    public static void delete(String lruType, List<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (url == null) {
                continue;
            }
            FirstFrameCache.remove(url);
            if (AdResourceUtils.isResourceCached(url, lruType)) {
                // The result of delete() is ignored, so a file that cannot be removed stays
                // without notice.
                AdResourceUtils.getCachedFile(url, lruType).delete();
            }
        }
    }
}
