/*
 * Wraps a plain Runnable in a named AbsTask so it can be passed to TaskExecutor.
 */
package taskexecutor;

public class Tasks {
    public static class LambdaTask extends AbsTask {
        private final Runnable body;

        public LambdaTask(String name, Runnable body) {
            super(name);
            this.body = body;
        }

        @Override
        public void run() {
            body.run();
        }
    }
}
