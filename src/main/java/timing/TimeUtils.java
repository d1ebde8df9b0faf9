package timing;

import android.os.SystemClock;

/** The SDK's clock for background durations: milliseconds since boot. */
public final class TimeUtils {
    public static long now() {
        return SystemClock.elapsedRealtime();
    }
}
