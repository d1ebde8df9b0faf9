package eventbus;

import org.greenrobot.eventbus.EventBus;

/** Subscribes pages to the module's event bus (EventBus's default bus). */
public final class EventBusHelper {
    private EventBusHelper() {}

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
