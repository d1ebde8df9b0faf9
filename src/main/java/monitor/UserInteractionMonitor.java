package monitor;

import android.os.SystemClock;

/** Remembers when the user last touched or pressed a key. */
public class UserInteractionMonitor {
    public static long lastInteraction;

    public static void onInteraction(Object event) {
        lastInteraction = SystemClock.uptimeMillis();
    }
}
