package report;

import com.renvozo.business.ads.core.bean.AdDataBean;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

import adserver.ReportServer;

/** Reports that the ad of a slot was seen (its view shown until the slot paused). */
public final class TrackerUtils {
    public static void logViewImpression(SyncLoadParams params) {
        ReportServer.send("view_impression position=" + (params == null ? "" : params.getAdPositionId()));
    }

    public static void reportViewImpression(AdDataBean adDataBean) {
        AdErrorReporter.send("view_impression", AdErrorReporter.base(adDataBean));
    }

    public static void reportClose(SyncLoadParams params) {
        AdErrorReporter.send("close", AdErrorReporter.base(params));
    }
}
