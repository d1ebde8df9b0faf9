package com.renvozo.business.ads.core;

import com.renvozo.business.ads.utils.AdLog;

/** Debug log line: the message followed by the value. */
public final class DebugLogger {
    public static void log(int value, String msg, String tag) {
        AdLog.e(tag, msg + value);
    }
}
