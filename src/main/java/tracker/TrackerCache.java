package tracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Tracking urls already hit in this launch; cleared when the app exits. */
public final class TrackerCache {
    public static final Map<String, Object> cache = new ConcurrentHashMap<>();
}
