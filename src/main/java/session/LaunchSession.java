package session;

/** The id of this launch (a new one for each cold or hot start), sent with the SDK's reports. */
public final class LaunchSession {
    private static volatile String launchSessionId;

    public static void setLaunchSessionId(String id) {
        launchSessionId = id;
    }

    public static String getLaunchSessionId() {
        return launchSessionId;
    }
}
