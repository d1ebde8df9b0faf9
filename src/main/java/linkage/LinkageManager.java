package linkage;

/** Holds the linkage info of the last top-view splash until the linked icon slot loads. */
public final class LinkageManager {
    private static final LinkageManager INSTANCE = new LinkageManager();
    public volatile LinkageAdInfo cachedAdInfo;

    public static LinkageManager getInstance() {
        return INSTANCE;
    }

    public LinkageAdInfo getCachedAdInfo() {
        return cachedAdInfo;
    }
}
