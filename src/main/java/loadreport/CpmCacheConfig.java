package loadreport;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

import java.util.ArrayList;
import java.util.List;

/** The schedule arguments of a cache hit: the priority entries that are set, for the position. */
public final class CpmCacheConfig {
    public static ArrayList<Object> buildConfigArgs(String adPositionId, SyncLoadParams params, double bidPrice, List<?> priorityList) {
        ArrayList<Object> args = new ArrayList<>();
        if (adPositionId == null || priorityList == null) {
            return args;
        }
        for (Object entry : priorityList) {
            if (entry != null) {
                args.add(entry);
            }
        }
        return args;
    }
}
