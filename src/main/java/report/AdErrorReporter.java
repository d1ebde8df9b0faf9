package report;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;

import java.util.HashMap;
import java.util.Map;

/** The SDK's error and click reports, sent to the report server with the ad's identity. */
public final class AdErrorReporter {
    private AdErrorReporter() {
    }

    static Map<String, String> base(SyncLoadParams params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            map.put("ad_position_id", params.getAdPositionId());
            map.put("ad_id", params.adId);
            map.put("ad_idea_id", params.getAdIdeaId());
        }
        return map;
    }

    static Map<String, String> base(AdDataBean adDataBean) {
        Map<String, String> map = new HashMap<>();
        if (adDataBean != null) {
            map.put("ad_id", adDataBean.ad_id);
            map.put("ad_idea_id", adDataBean.idea_id);
        }
        return map;
    }

    static Map<String, String> with(Map<String, String> map, Map<String, String> extra) {
        if (extra != null) {
            map.putAll(extra);
        }
        return map;
    }

    public static final class ErrorReporter {
        private ErrorReporter() {
        }

        public static void report(AdDataBean adDataBean, int code, Map<String, String> extra) {
            Map<String, String> map = with(base(adDataBean), extra);
            map.put("code", String.valueOf(code));
            ReportServer.send("error", map);
        }

        public static void report(SyncLoadParams params, HashMap<String, String> extra) {
            ReportServer.send("error", with(base(params), extra));
        }

        public static void reportError(SyncLoadParams params, HashMap<String, String> extra) {
            report(params, extra);
        }

        public static void reportException(SyncLoadParams params, Throwable throwable, String url) {
            Map<String, String> map = base(params);
            map.put("err_msg", String.valueOf(throwable));
            map.put("url", url);
            ReportServer.send("error", map);
        }
    }

    public static final class ClickReporter {
        private ClickReporter() {
        }

        public static void report(AdDataBean adDataBean, String eventId, String eventType) {
            Map<String, String> map = base(adDataBean);
            map.put("event_id", eventId);
            map.put("event_type", eventType);
            ReportServer.send("click", map);
        }

        public static void reportEvent(SyncLoadParams params, String eventId, String eventType) {
            Map<String, String> map = base(params);
            map.put("event_id", eventId);
            map.put("event_type", eventType);
            ReportServer.send("click", map);
        }

        public static void reportInteractionClick(SyncLoadParams params, AdDataBean adDataBean, String link, Map<String, String> extra) {
            Map<String, String> map = with(params != null ? base(params) : base(adDataBean), extra);
            map.put("link", link);
            ReportServer.send("interaction_click", map);
        }

        public static void reportDpResult(SyncLoadParams params, String result, String backup) {
            Map<String, String> map = base(params);
            map.put("dp_result", result);
            map.put("backup", backup);
            ReportServer.send("dp_result", map);
        }

        public static void reportJump(SyncLoadParams params, String eventId, String eventType, Map<String, String> extra, String jumpType) {
            Map<String, String> map = with(base(params), extra);
            map.put("event_id", eventId);
            map.put("event_type", eventType);
            map.put("jump_type", jumpType);
            ReportServer.send("jump", map);
        }
    }
}
