/*
 * Keeps one shared instance with the names of resumed activities, a foreground flag readable
 * across threads, and its listeners. A listener is added at most once, and null is ignored.
 * getListeners hands out a snapshot array, or null when none are registered, so callers can loop
 * over it while others add or remove listeners.
 */
package watchdog;

import android.app.Activity;

import com.renvozo.business.ads.utils.AdLog;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/** Whether the app is in the foreground (some page resumed); its listeners hear the changes. */
public final class AppFgBgWatchDog {
    public static final boolean DEBUG = AdLog.DEBUG;
    public final Set<String> mResumedActivities = new CopyOnWriteArraySet<>();
    public volatile boolean mIsAppForeground;
    private final List<FgBgListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Holder idiom: the instance is created when Holder is first used.
     */
    public static final class Holder {
        public static final AppFgBgWatchDog INSTANCE = new AppFgBgWatchDog();
    }

    public interface FgBgListener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    public void addListener(FgBgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FgBgListener listener) {
        listeners.remove(listener);
    }

    public Object[] getListeners() {
        return listeners.isEmpty() ? null : listeners.toArray();
    }
}
