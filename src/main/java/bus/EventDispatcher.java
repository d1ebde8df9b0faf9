package bus;

import org.greenrobot.eventbus.EventBus;

/** Posts the module's events, on the bus eventbus.EventBusHelper subscribes to. */
public final class EventDispatcher {
    private EventDispatcher() {}

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
