package tracker;

import adserver.ReportServer;

/** Reports a splash that was not shown, with its reason code. */
public final class TrackerUtils {
    public static void trackNoShow(int code, String page) {
        ReportServer.send("no_show code=" + code + " page=" + page);
    }
}
