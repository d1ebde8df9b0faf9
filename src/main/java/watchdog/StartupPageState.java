package watchdog;

/** Whether this start is the process's cold start, and whether every page was destroyed since. */
public final class StartupPageState {
    public volatile boolean isColdStartup = true;
    public volatile boolean isAllPageDestroyed;

    public static final class Holder {
        public static final StartupPageState INSTANCE = new StartupPageState();
    }
}
