package executor;

import com.renvozo.business.ads.core.agent.AdSessionPool;

/** Runs the SDK's background work (reports) on its worker threads. */
public final class AsyncExecutor {
    public static void execute(Runnable runnable) {
        AdSessionPool.getExecutor().execute(runnable);
    }
}
