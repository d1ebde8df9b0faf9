package leakdata;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Timing records of the splash flow (debug builds), shown by LeakActivity. startTime is the first
 * record's time and endTime the latest, so each record's share of the whole flow can be shown.
 */
public final class LeakConstans {
    public static final List<LeakRecord> leakList = new CopyOnWriteArrayList<>();
    public static long startTime;
    public static long endTime;
}
