package cache;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The splash ad loaded for a position, kept until its splash page is done with it. */
public final class StartupCache {
    public static final Map<String, AdDataBean> cache = new ConcurrentHashMap<>();

    public static void release(SyncLoadParams params) {
        if (params != null && params.getAdPositionId() != null) {
            cache.remove(params.getAdPositionId());
        }
    }
}
