package videocache;

import com.renvozo.business.ads.core.utils.AdResourceUtils;

/**
 * Play-while-download: a video already downloaded plays from its file, any other plays from its
 * address while it downloads.
 */
public final class VideoCacheManager {
    private static final VideoCacheManager INSTANCE = new VideoCacheManager();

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
