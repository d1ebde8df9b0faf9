package cache;

import com.renvozo.business.ads.utils.AdLog;

import java.util.HashMap;

/** How many times each ad (position + ad id + idea id) is being shown; guarded by this class. */
public final class DisplayingAdCache {
    public static final boolean DEBUG = AdLog.DEBUG;
    public static final HashMap<String, Integer> sCache = new HashMap<>();

    private DisplayingAdCache() {
    }
}
