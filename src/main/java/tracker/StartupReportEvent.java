package tracker;

/** A start to report: time in the background, 1 cold or 2 hot, and the switch state. */
public class StartupReportEvent {
    public final double backgroundDuration;
    public final int startupType;
    public final String referrer;
    public final String switchStatus;

    public StartupReportEvent(double backgroundDuration, int startupType, String referrer, String switchStatus) {
        this.backgroundDuration = backgroundDuration;
        this.startupType = startupType;
        this.referrer = referrer;
        this.switchStatus = switchStatus;
    }
}
