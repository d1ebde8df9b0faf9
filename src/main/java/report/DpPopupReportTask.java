/*
 * Holds the popup mode and the load params until it runs, then sends one dp_popup line, so the
 * send can run on any executor.
 */
package report;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

import adserver.ReportServer;

/** Reports how the deep-link intercept popup showed. */
public final class DpPopupReportTask implements Runnable {
    public final int mode;
    public final SyncLoadParams params;

    public DpPopupReportTask(int mode, SyncLoadParams params) {
        this.mode = mode;
        this.params = params;
    }

    @Override
    public void run() {
        // params must not be null here, unlike the reporter helpers, which accept null.
        ReportServer.send("dp_popup mode=" + mode + " position=" + params.getAdPositionId());
    }
}
