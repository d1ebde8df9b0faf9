package report;

import com.renvozo.business.ads.core.bean.ReportInfoBean;

import java.util.HashMap;
import java.util.Map;

/** Reports that an ad's web page failed to load. */
public class WebViewErrorReportTask implements Runnable {
    private final String adId;
    private final String ideaId;
    private final ReportInfoBean reportInfo;
    private final boolean preload;

    public WebViewErrorReportTask(String adId, String ideaId, ReportInfoBean reportInfo, boolean preload) {
        this.adId = adId;
        this.ideaId = ideaId;
        this.reportInfo = reportInfo;
        this.preload = preload;
    }

    @Override
    public void run() {
        Map<String, String> map = new HashMap<>();
        map.put("ad_id", adId);
        map.put("ad_idea_id", ideaId);
        map.put("ad_position_id", reportInfo != null ? reportInfo.ad_position_id : null);
        map.put("preload", String.valueOf(preload));
        AdErrorReporter.send("webview_error", map);
    }
}
