package observer;

/** Registration of ad views on the SDK's one action bus, ObserverManager. */
public final class AdObservable {
    public static final class Holder {
        public static final AdObservable INSTANCE = new AdObservable();
    }

    public void register(AdObserver observer) {
        ObserverManager.Holder.INSTANCE.register(observer);
    }

    public void unregister(AdObserver observer) {
        ObserverManager.Holder.INSTANCE.unregister(observer);
    }
}
