package splash;

/**
 * The kind of splash showing now (normal, top view, linkage, twin, hot, icon, float, shake) and a
 * jump it is to make when it ends (VIP or app feature).
 */
public final class SplashStateManager {
    public static final String NORMAL = "normal";
    public static final String TOP_VIEW = "top_view";
    public static final String LINKAGE = "linkage";
    public static final String TWIN = "twin";
    public static final String HOT = "hot";
    public static final String ICON = "icon";
    public static final String FLOAT = "float";
    public static final String SHAKE = "shake";

    private static final SplashStateManager INSTANCE = new SplashStateManager();
    public volatile String splashType = NORMAL;
    /** "vip" or "feature" once the splash was asked to jump on its end; null otherwise. */
    public volatile String pendingJump;

    public static SplashStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isTopViewSplash() { return TOP_VIEW.equals(splashType); }
    public boolean isLinkageSplash() { return LINKAGE.equals(splashType); }
    public boolean isTwinSplash() { return TWIN.equals(splashType); }
    public boolean isHotSplash() { return HOT.equals(splashType); }
    public boolean isIconSplash() { return ICON.equals(splashType); }
    public boolean isFloatSplash() { return FLOAT.equals(splashType); }
    public boolean isShakeSplash() { return SHAKE.equals(splashType); }

    public void prepareVipJump() {
        pendingJump = "vip";
    }

    public void prepareFeatureJump() {
        pendingJump = "feature";
    }
}
