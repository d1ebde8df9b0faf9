package pay;

/** The purchase in progress, if any. */
public final class PayManager {
    public static IPayBean payBean;

    private PayManager() {}
}
