package report;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;

/** Third-party tracking reports: view impression and close. */
public final class TrackerUtils {
    private TrackerUtils() {
    }

    public static void reportViewImpression(AdDataBean adDataBean) {
        ReportServer.send("view_impression", AdErrorReporter.base(adDataBean));
    }

    public static void reportClose(SyncLoadParams params) {
        ReportServer.send("close", AdErrorReporter.base(params));
    }
}
