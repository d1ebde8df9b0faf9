package loadreport;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

import adserver.ReportServer;

/** Reports the end of an ad data load. */
public final class LoadReporter {
    public static void report(SyncLoadParams params) {
        ReportServer.send("load position=" + (params == null ? "" : params.getAdPositionId())
                + " dsp=" + (params == null ? "" : params.getDspName()));
    }
}
