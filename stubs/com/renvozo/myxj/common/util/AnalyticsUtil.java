package com.renvozo.myxj.common.util;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the analytics service: keeps the tracked events and released pages. */
public class AnalyticsUtil {
    public static final List<String> events = new ArrayList<>();

    public static void trackEvent(String event, List<Object> params) {
        events.add(event + params);
    }

    public static void release(String page) {
        events.add("release:" + page);
    }
}
