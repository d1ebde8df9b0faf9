package privacy;

/** Whether the user (logged in, or as a guest) allows device facts to be collected. */
public final class CollectionSettings {
    public static boolean userAllowCollection;
    public static boolean guestAllowCollection;

    private CollectionSettings() {}
}
