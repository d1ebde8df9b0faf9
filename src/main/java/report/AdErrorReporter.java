/*
 * Turns ad events into text lines for ReportServer. Some methods write the line inline from the
 * position id. The rest build a field map with base, from load params or an ad bean, then merge
 * extra fields with with and add their own keys. They pass the map to send, which writes the keys
 * in sorted order. ClickReporter and ErrorReporter group click and error reports, and Impression
 * holds the impression line.
 */
package report;

import java.util.HashMap;

import com.renvozo.business.ads.core.bean.AdDataBean;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

import java.util.Map;

import adserver.ReportServer;

/** Reports ad errors and impressions for the ad in the given load parameters. */
public final class AdErrorReporter {
    /**
     * Shared instance for the instance methods; the nested classes and static helpers need none.
     */
    public static final AdErrorReporter INSTANCE = new AdErrorReporter();

    /**
     * Null params give an empty position, so the line still goes out, ending in "position=".
     */
    private static String position(SyncLoadParams params) {
        return params == null ? "" : params.getAdPositionId();
    }

    public void reportError(SyncLoadParams params, int code, Map<?, ?> eventParams) {
        // A null eventParams adds nothing; otherwise the map's toString follows a space. Example:
        // code 3 at position p1 with no map sends "error code=3 position=p1".
        ReportServer.send("error code=" + code + " position=" + position(params) + (eventParams == null ? "" : " " + eventParams));
    }

    public void report(SyncLoadParams params, int code, Map<?, ?> eventParams) {
        // Sends the same line as reportError.
        reportError(params, code, eventParams);
    }

    /** An app download the ad started (silent: without a notification). */
    public void report(SyncLoadParams params, boolean silent) {
        // Both silent values go on one download_start line, told apart only by the silent field.
        ReportServer.send("download_start position=" + position(params) + " silent=" + silent);
    }

    public static final class Impression {
        public static void report(SyncLoadParams params, String pageId, Map<?, ?> eventParams) {
            // A null or empty eventParams is left out; a null pageId prints as "null".
            ReportServer.send("impression position=" + position(params) + " page=" + pageId
                    + (eventParams == null || eventParams.isEmpty() ? "" : " " + eventParams));
        }
    }

    /** Click outcomes: deep-link results and jumps. */
    public static final class ClickReporter {
        public static void report(AdDataBean adDataBean, String eventId, String eventType) {
            Map<String, String> map = base(adDataBean);
            map.put("event_id", eventId);
            map.put("event_type", eventType);
            send("click", map);
        }

        public static void reportEvent(SyncLoadParams params, String eventId, String eventType) {
            Map<String, String> map = base(params);
            map.put("event_id", eventId);
            map.put("event_type", eventType);
            send("click", map);
        }

        public static void reportInteractionClick(SyncLoadParams params, AdDataBean adDataBean, String link, Map<String, ?> extra) {
            // Params win when both are given, so ad_position_id appears only when params is not
            // null.
            Map<String, String> map = params != null ? base(params) : base(adDataBean);
            if (extra != null) {
                for (Map.Entry<String, ?> entry : extra.entrySet()) {
                    // Values become text through String.valueOf, so a null value prints as "null".
                    map.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // Put after the extras, so it replaces any extra field named link.
            map.put("link", link);
            send("interaction_click", map);
        }

        /** A click the element made itself (shake, slide): the link it opens and its extra fields. */
        public static void reportClick(SyncLoadParams params, AdDataBean adDataBean, String link, Map<String, ?> extra) {
            reportInteractionClick(params, adDataBean, link, extra);
        }

        public static void reportDpResult(SyncLoadParams params, String result, String backup) {
            ReportServer.send("dp_result position=" + position(params) + " result=" + result + " backup=" + backup);
        }

        public static void reportJump(SyncLoadParams params, String eventId, String eventType, Map<?, ?> jumpParams, String jumpType) {
            // jumpParams prints through its toString, or as "null" when null.
            ReportServer.send("jump position=" + position(params) + " event=" + eventId + "/" + eventType + " type=" + jumpType + " " + jumpParams);
        }
    }

    /** Sends one report as a line: its kind, then its fields as key=value in key order. */
    public static void send(String kind, Map<String, String> fields) {
        StringBuilder line = new StringBuilder(kind);
        // A TreeMap sorts keys in natural order, and it throws on a null key. Example: kind click
        // with event_type=t, ad_id=7 and event_id=e gives "click ad_id=7 event_id=e event_type=t".
        for (Map.Entry<String, String> entry : new java.util.TreeMap<>(fields).entrySet()) {
            line.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
        }
        ReportServer.send(line.toString());
    }

    /**
     * Null params give an empty map, so the report carries only the fields added after it.
     */
    public static Map<String, String> base(SyncLoadParams params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            map.put("ad_position_id", params.getAdPositionId());
            map.put("ad_id", params.adId);
            map.put("ad_idea_id", params.getAdIdeaId());
        }
        return map;
    }

    /**
     * Unlike the params form, this never sets ad_position_id; the bean only gives ad_id and
     * idea_id.
     */
    public static Map<String, String> base(AdDataBean adDataBean) {
        Map<String, String> map = new HashMap<>();
        if (adDataBean != null) {
            map.put("ad_id", adDataBean.ad_id);
            map.put("ad_idea_id", adDataBean.idea_id);
        }
        return map;
    }

    /**
     * Changes and returns the given map; an extra key replaces a base key of the same name.
     */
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
            // code goes in after the merge, so it replaces any extra field named code.
            map.put("code", String.valueOf(code));
            send("error", map);
        }

        public static void report(SyncLoadParams params, HashMap<String, String> extra) {
            // Sends the base fields and extra only, without a code field.
            send("error", with(base(params), extra));
        }

        public static void report(SyncLoadParams params, int code, Map<String, String> extra) {
            Map<String, String> map = with(base(params), extra);
            map.put("code", String.valueOf(code));
            send("error", map);
        }

        /** A downloaded file of the ad is damaged. */
        public static void reportDamage(SyncLoadParams params, Map<String, String> extra) {
            Map<String, String> map = with(base(params), extra);
            // Fixed text that replaces any err_msg in extra.
            map.put("err_msg", "file damaged");
            send("error", map);
        }

        public static void reportError(SyncLoadParams params, HashMap<String, String> extra) {
            // Sends the same as report(params, extra): base fields plus extra.
            report(params, extra);
        }

        public static void reportException(SyncLoadParams params, Throwable throwable, String url) {
            Map<String, String> map = base(params);
            // String.valueOf gives "null" for a null throwable; otherwise it gives the throwable's
            // class name and message.
            map.put("err_msg", String.valueOf(throwable));
            map.put("url", url);
            send("error", map);
        }
    }
}
