package reporting;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

import java.util.HashMap;

import report.AdErrorReporter;

/** Reports a failed size adjustment of an ad (the content never got a size). */
public final class ErrorReporter {
    public static final ErrorReporter INSTANCE = new ErrorReporter();

    public void reportAdjustFailed(SyncLoadParams params) {
        HashMap<String, String> map = new HashMap<>();
        map.put("err_msg", "adjustment failed: no size");
        AdErrorReporter.ErrorReporter.reportError(params, map);
    }
}
