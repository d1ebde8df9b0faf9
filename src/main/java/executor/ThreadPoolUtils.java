package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The ad SDK's background thread for reports and file work. */
public final class ThreadPoolUtils {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "mtb-worker");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPoolUtils() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
