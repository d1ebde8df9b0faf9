package adinfo;

/** Holds the ad the background board shows now, for its video elements to match against. */
public final class AdInfoManager {
    private static final AdInfoManager INSTANCE = new AdInfoManager();
    private volatile AdInfo currentAdInfo;

    public static AdInfoManager getInstance() {
        return INSTANCE;
    }

    public AdInfo getCurrentAdInfo() {
        return currentAdInfo;
    }
}
