package leak;

/** One debug record of an ad layout event. */
public final class LeakRecord {
    public final long time;
    public final String adPositionId;
    public final String action;
    public final String message;

    public LeakRecord(long time, String adPositionId, String action, String message) {
        this.time = time;
        this.adPositionId = adPositionId;
        this.action = action;
        this.message = message;
    }
}
