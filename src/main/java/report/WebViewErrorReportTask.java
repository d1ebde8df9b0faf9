/*
 * Holds a failed landing page's ad id, idea id and preload flag; running it sends one
 * webview_error line.
 */
package report;

import com.renvozo.business.ads.core.bean.ReportInfoBean;

import adserver.ReportServer;

/** Reports that an ad's landing page failed to load. */
public final class WebViewErrorReportTask implements Runnable {
    public final String adId;
    public final String ideaId;
    public final ReportInfoBean reportInfoBean;
    public final boolean isPreload;

    /**
     * The values are fixed when the task is made, so it can run later on another thread.
     */
    public WebViewErrorReportTask(String adId, String ideaId, ReportInfoBean reportInfoBean, boolean isPreload) {
        this.adId = adId;
        this.ideaId = ideaId;
        this.reportInfoBean = reportInfoBean;
        this.isPreload = isPreload;
    }

    @Override
    public void run() {
        // Null ids print as "null".
        ReportServer.send("webview_error ad=" + adId + " idea=" + ideaId + " preload=" + isPreload);
    }
}
