package leakdata;

/**
 * One timing mark: it ends at the given time and starts where the previous mark ended (or at the
 * given time for the first), so its cost is the time since the previous mark.
 */
public class LeakRecord {
    public final long startTime;
    public final long endTime;
    public final String adPositionId;
    public final String mark;
    public final String description;

    public LeakRecord(long time, String adPositionId, String mark, String description) {
        this.startTime = LeakConstans.endTime > 0 ? LeakConstans.endTime : time;
        this.endTime = time;
        if (LeakConstans.startTime == 0) {
            LeakConstans.startTime = time;
        }
        LeakConstans.endTime = time;
        this.adPositionId = adPositionId;
        this.mark = mark;
        this.description = description;
    }

    @Override
    public String toString() {
        return "LeakRecord{" + mark + ", " + adPositionId + ", " + startTime + "-" + endTime + ", " + description + "}";
    }
}
