package report;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

import java.util.Map;

/** Reports that a deep-link intercept dialog or toast showed, in the given mode. */
public class DpPopupReportTask implements Runnable {
    private final int mode;
    private final SyncLoadParams params;

    public DpPopupReportTask(int mode, SyncLoadParams params) {
        this.mode = mode;
        this.params = params;
    }

    @Override
    public void run() {
        Map<String, String> map = AdErrorReporter.base(params);
        map.put("popup_mode", String.valueOf(mode));
        AdErrorReporter.send("dp_popup", map);
    }
}
