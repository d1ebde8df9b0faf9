/*
 * Tracks ad loads per position id in three concurrent maps. onLoadStart stores a start time,
 * onLoadFinish turns it into the last duration, and onRenderFailed counts failures. The shared
 * instance lives in Holder.
 */
package loadtrack;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Times ad loads per position: start to finish, and counts render failures. */
public final class SyncLoadTracker {
    public final Map<String, Long> startTimes = new ConcurrentHashMap<>();
    public final Map<String, Long> lastDurations = new ConcurrentHashMap<>();
    public final Map<String, Integer> renderFailures = new ConcurrentHashMap<>();

    public static final class Holder {
        public static final SyncLoadTracker INSTANCE = new SyncLoadTracker();
    }

    private static String key(SyncLoadParams params) {
        // Null params or a null position id share the "" key, so such loads are timed together.
        return params == null || params.getAdPositionId() == null ? "" : params.getAdPositionId();
    }

    public void onLoadStart(SyncLoadParams params) {
        startTimes.put(key(params), System.currentTimeMillis());
    }

    public void onLoadFinish(SyncLoadParams params) {
        // remove makes each start count once, and a finish without a start records nothing.
        Long start = startTimes.remove(key(params));
        if (start != null) {
            lastDurations.put(key(params), System.currentTimeMillis() - start);
        }
    }

    public void onRenderFailed(SyncLoadParams params) {
        // merge adds one atomically: absent becomes 1, and 1 becomes 2.
        renderFailures.merge(key(params), 1, Integer::sum);
    }
}
