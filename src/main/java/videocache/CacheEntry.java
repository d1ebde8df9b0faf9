package videocache;

import videosource.VideoSource;

/** One cached video. */
public class CacheEntry {
    public VideoSource source;
}
