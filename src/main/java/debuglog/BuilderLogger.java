package debuglog;

import com.renvozo.business.ads.utils.AdLog;

/** Debug log line: the message followed by the value. */
public final class BuilderLogger {
    public static void log(StringBuilder sb, boolean value, String tag) {
        AdLog.e(tag, sb.append(value).toString());
    }
}
