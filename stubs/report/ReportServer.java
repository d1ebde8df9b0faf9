// Stand-in for the ad SDK's report server (click, impression, error and jump reports):
// it keeps every report it receives, in order, so a caller can see what was sent.
package report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReportServer {
    public static final List<Map<String, String>> received = new ArrayList<>();

    private ReportServer() {
    }

    public static synchronized void send(String kind, Map<String, String> fields) {
        Map<String, String> report = new HashMap<>(fields);
        report.put("kind", kind);
        received.add(report);
    }

    public static synchronized List<Map<String, String>> of(String kind) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> report : received) {
            if (kind.equals(report.get("kind"))) {
                list.add(report);
            }
        }
        return list;
    }
}
