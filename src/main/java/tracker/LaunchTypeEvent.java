package tracker;

/** How the app was launched (e.g. "launch_hot_overlap", 2). */
public class LaunchTypeEvent {
    public final String launchType;
    public final int startupType;

    public LaunchTypeEvent(String launchType, int startupType) {
        this.launchType = launchType;
        this.startupType = startupType;
    }
}
