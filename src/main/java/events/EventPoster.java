package events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Posts the SDK's events to the listeners that subscribed (the report and analytics parts). */
public final class EventPoster {
    public interface Subscriber {
        void onEvent(Object event);
    }

    public static final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public static void post(Object event) {
        for (Subscriber subscriber : subscribers) {
            subscriber.onEvent(event);
        }
    }
}
