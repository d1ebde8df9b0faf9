package startup;

/** State of the splash flow of this launch. */
public final class StartupState {
    /** Whether page prefetching may run (off while a hot-start splash shows). */
    public static volatile boolean allowPrefetch = true;
    /** Whether the cold-start splash is done, so its cached ad may be released. */
    public static volatile boolean cacheReleasable;

    /** The splash page is gone: prefetching may run again. */
    public static void reset() {
        allowPrefetch = true;
    }

    public static void finishColdStart() {
        cacheReleasable = true;
    }
}
