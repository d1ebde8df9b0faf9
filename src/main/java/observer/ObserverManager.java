/*
 * Keeps one process-wide list of MtbObserver listeners behind Holder. register and unregister
 * change that list, and notifyObservers calls each listener in registration order with the same
 * action and arguments.
 */
package observer;

import com.renvozo.business.ads.utils.AdLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's action bus: views and pages register, and notifyObservers hands an action to all. */
public final class ObserverManager {
    public static final boolean DEBUG = AdLog.DEBUG;
    /**
     * Copy-on-write: notifyObservers walks a snapshot, so a listener that registers or unregisters
     * during dispatch neither breaks the loop nor changes who hears the current action.
     */
    private final List<MtbObserver> observers = new CopyOnWriteArrayList<>();

    public static final class Holder {
        public static final ObserverManager INSTANCE = new ObserverManager();
    }

    public void register(MtbObserver observer) {
        // Null and an observer already present are ignored, so each observer hears an action once.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(MtbObserver observer) {
        observers.remove(observer);
    }

    /**
     * Every observer gets the same args array, so one that changes it changes what later observers
     * see.
     */
    public void notifyObservers(String action, Object... args) {
        for (MtbObserver observer : observers) {
            observer.notifyAll(action, args);
        }
    }
}
