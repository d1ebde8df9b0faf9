package diskcache;

import com.renvozo.business.ads.core.utils.AdResourceUtils;

/** The downloaded ad videos. */
public final class VideoFileCache {
    public static final class Holder {
        public static final VideoFileCache INSTANCE = new VideoFileCache();
    }

    /** Deletes a video from its download cache. */
    public void remove(String url, String lruType) {
        if (url != null && AdResourceUtils.isResourceCached(url, lruType)) {
            AdResourceUtils.getCachedFile(url, lruType).delete();
        }
    }
}
