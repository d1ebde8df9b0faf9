package executable;

import com.renvozo.business.ads.core.cpm.callback.IExecutable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Loaded third-party ads kept for later, by position and dsp; create() hands one out once. */
public class CacheExecutableFactory {
    public static final Map<String, IExecutable> cache = new ConcurrentHashMap<>();

    public static String key(String adPositionId, String dspName) {
        return adPositionId + "|" + dspName;
    }

    public IExecutable create(String adPositionId, String dspName) {
        return cache.remove(key(adPositionId, dspName));
    }
}
