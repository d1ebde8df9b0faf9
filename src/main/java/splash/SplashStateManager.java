package splash;

/** Which kind of splash ad is showing, and the jump it prepared for when it closes. */
public final class SplashStateManager {
    private static final SplashStateManager INSTANCE = new SplashStateManager();
    public static final int NORMAL = 0, TOP_VIEW = 1, LINKAGE = 2, TWIN = 3, HOT = 4, ICON = 5, FLOAT = 6, SHAKE = 7;
    /** One of the kinds above. */
    public int kind = NORMAL;
    public boolean vipJumpPrepared;
    public boolean featureJumpPrepared;

    public static SplashStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isTopViewSplash() { return kind == TOP_VIEW; }
    public boolean isLinkageSplash() { return kind == LINKAGE; }
    public boolean isTwinSplash() { return kind == TWIN; }
    public boolean isHotSplash() { return kind == HOT; }
    public boolean isIconSplash() { return kind == ICON; }
    public boolean isFloatSplash() { return kind == FLOAT; }
    public boolean isShakeSplash() { return kind == SHAKE; }

    public void prepareVipJump() {
        vipJumpPrepared = true;
    }

    public void prepareFeatureJump() {
        featureJumpPrepared = true;
    }
}
