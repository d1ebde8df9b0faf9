package observer;

/** Hears the SDK's observer actions (see ObserverManager). */
public interface MtbObserver {
    void notifyAll(String action, Object[] args);
}
