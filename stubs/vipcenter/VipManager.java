package vipcenter;

/** Stand-in for the account SDK's VIP state: no user here has bought VIP. */
public class VipManager {
    private static final VipManager INSTANCE = new VipManager();

    public static VipManager instance() {
        return INSTANCE;
    }

    public boolean isVip() {
        return false;
    }
}
