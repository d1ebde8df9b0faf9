package com.renvozo.business.ads.core.agent;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadSession;

public final class SyncLoadSessionStarter {
    /** Runs the load on the SDK's load threads; it stays in the pool until it ends or is destroyed. */
    public static void start(String adPositionId, SyncLoadSession session) {
        if (adPositionId != null) {
            AdSessionPool.sessions.put(adPositionId, session);
        }
        AdSessionPool.getExecutor().execute(session);
    }
}
