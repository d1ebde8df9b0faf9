/*
 * Runs named tasks on a shared cached thread pool, which reuses idle threads and creates new ones
 * on demand.
 */
package taskexecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(AbsTask task) {
        EXECUTOR.execute(task);
    }
}
