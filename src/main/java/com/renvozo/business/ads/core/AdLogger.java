package com.renvozo.business.ads.core;

import com.renvozo.business.ads.utils.AdLog;

/** Debug log line: the message followed by the value. */
public final class AdLogger {
    public static void append(String value, String tag, StringBuilder sb) {
        AdLog.e(tag, sb.append(value).toString());
    }
}
