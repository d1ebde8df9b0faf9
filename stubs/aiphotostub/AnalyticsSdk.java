// Stand-in for the analytics SDK the module reports to: it keeps each event (name and parameters) in
// arrival order, where the SDK would upload it.
package aiphotostub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AnalyticsSdk {
    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params == null ? Collections.<String, String>emptyMap() : params;
        }
    }

    private static final List<Event> events = new ArrayList<>();

    private AnalyticsSdk() {}

    public static synchronized void report(String name, Map<String, String> params) {
        events.add(new Event(name, params));
    }

    public static synchronized List<Event> events() { return new ArrayList<>(events); }

    public static synchronized void clear() { events.clear(); }
}
