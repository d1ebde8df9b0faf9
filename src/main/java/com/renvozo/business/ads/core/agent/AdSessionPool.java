package com.renvozo.business.ads.core.agent;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadSession;
import com.renvozo.business.ads.utils.AdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The ad loads in progress, by position, and the threads they run on. */
public final class AdSessionPool {
    public static final boolean DEBUG = AdLog.DEBUG;
    /** Shut down when the app exits; getExecutor() makes a new one for the next start. */
    public static volatile ExecutorService mLoadExecutorService = Executors.newCachedThreadPool();
    public static final Map<String, SyncLoadSession> sessions = new ConcurrentHashMap<>();

    public static synchronized ExecutorService getExecutor() {
        if (mLoadExecutorService.isShutdown()) {
            mLoadExecutorService = Executors.newCachedThreadPool();
        }
        return mLoadExecutorService;
    }
}
