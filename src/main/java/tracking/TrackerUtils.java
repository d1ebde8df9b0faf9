/*
 * Formats ad load errors and slot-configuration problems as single text lines and passes each to
 * ReportServer.send.
 */
package tracking;

import com.renvozo.business.ads.utils.AdLog;

import adserver.ReportServer;

/** Reports load errors and configuration problems of ad slots. */
public final class TrackerUtils {
    /**
     * Copied from AdLog.DEBUG once, when the class is loaded.
     */
    public static final boolean DEBUG = AdLog.DEBUG;

    public static void reportError(int code, String adConfigId) {
        ReportServer.send("error code=" + code + " config=" + adConfigId);
    }

    public static void reportConfig(String adPositionId, String adConfigId, Object extra, int code, Object params) {
        ReportServer.send("config code=" + code + " position=" + adPositionId + " config=" + adConfigId);
    }
}
