/*
 * Builds parameter maps and reports page lifecycle events and custom events to the analytics SDK.
 * trackPageStartNew reports page_start and returns a PageStat. That PageStat is handed to
 * trackPageStopNew, which adds the elapsed milliseconds as duration. Caller params are merged over
 * the fixed keys.
 */
package com.renvozo.aiphoto.common.util;

import aiphotostub.AnalyticsSdk;
import java.util.HashMap;
import java.util.Map;

/** Page and event statistics, sent to the analytics SDK. */
public final class StatisticsAgent {
    /** A started page: its name and start time, handed back to trackPageStopNew. */
    public static final class PageStat {
        public final String pageName;
        public final long startTime;

        PageStat(String pageName) {
            this.pageName = pageName;
            // The clock is read after page_start has been reported, because trackPageStartNew
            // creates this object last.
            this.startTime = System.currentTimeMillis();
        }
    }

    private StatisticsAgent() {}

    public static void trackPageRemove(String pageName) {
        AnalyticsSdk.report("page_remove", single("page", pageName));
    }

    public static PageStat trackPageStartNew(String pageName, Map<String, String> params) {
        AnalyticsSdk.report("page_start", merge(single("page", pageName), params));
        return new PageStat(pageName);
    }

    public static void trackPageStopNew(PageStat stat, Map<String, String> params) {
        if (stat == null) return;
        Map<String, String> map = single("page", stat.pageName);
        // Example: a page started at 1000 ms and stopped at 3500 ms reports duration "2500".
        map.put("duration", String.valueOf(System.currentTimeMillis() - stat.startTime));
        AnalyticsSdk.report("page_stop", merge(map, params));
    }

    public static void trackEvent(String name, Map<String, String> params) {
        AnalyticsSdk.report(name, params);
    }

    private static Map<String, String> single(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    private static Map<String, String> merge(Map<String, String> map, Map<String, String> more) {
        // putAll runs after the fixed keys are set, so a caller param named page or duration
        // replaces them.
        if (more != null) map.putAll(more);
        return map;
    }
}
