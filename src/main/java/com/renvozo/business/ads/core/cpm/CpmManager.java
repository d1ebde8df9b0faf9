/*
 * Holds one shared map from position id to its finished CPM session, looked up and removed by id.
 * Both methods ignore a null id, which ConcurrentHashMap would reject as a key.
 */
package com.renvozo.business.ads.core.cpm;

import java.util.concurrent.ConcurrentHashMap;

/** CPM sessions that finished loading, by position, until a page shows them. */
public final class CpmManager {
    public final ConcurrentHashMap<String, CpmAdSession> agents = new ConcurrentHashMap<>();

    public CpmAdSession getAgent(String adPositionId) {
        return adPositionId == null ? null : agents.get(adPositionId);
    }

    public void removeAgent(String adPositionId) {
        if (adPositionId != null) {
            agents.remove(adPositionId);
        }
    }

    /**
     * The shared instance is created when Holder is first used.
     */
    public static final class Holder {
        public static final CpmManager INSTANCE = new CpmManager();
    }
}
