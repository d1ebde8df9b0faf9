// Stand-in for the ad SDK's analytics endpoint (errors, impressions, load reports), which is not
// in this build: it keeps each report it is sent, in order, as one line of text.
package adserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReportServer {
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static void send(String report) {
        received.add(report);
    }
}
