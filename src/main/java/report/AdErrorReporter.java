package report;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

import java.util.Map;

import adserver.ReportServer;

/** Reports ad errors and impressions for the ad in the given load parameters. */
public final class AdErrorReporter {
    public static final AdErrorReporter INSTANCE = new AdErrorReporter();

    private static String position(SyncLoadParams params) {
        return params == null ? "" : params.getAdPositionId();
    }

    public void reportError(SyncLoadParams params, int code, Map<?, ?> eventParams) {
        ReportServer.send("error code=" + code + " position=" + position(params) + (eventParams == null ? "" : " " + eventParams));
    }

    public void report(SyncLoadParams params, int code, Map<?, ?> eventParams) {
        reportError(params, code, eventParams);
    }

    public static final class Impression {
        public static void report(SyncLoadParams params, String pageId, Map<?, ?> eventParams) {
            ReportServer.send("impression position=" + position(params) + " page=" + pageId);
        }
    }

    /** Click outcomes: deep-link results and jumps. */
    public static final class ClickReporter {
        public static void reportDpResult(SyncLoadParams params, String result, String backup) {
            ReportServer.send("dp_result position=" + position(params) + " result=" + result + " backup=" + backup);
        }

        public static void reportJump(SyncLoadParams params, String eventId, String eventType, Map<?, ?> jumpParams, String jumpType) {
            ReportServer.send("jump position=" + position(params) + " event=" + eventId + "/" + eventType + " type=" + jumpType + " " + jumpParams);
        }
    }
}
