package rewardlog;

import com.renvozo.business.ads.utils.AdLog;

/** Debug log line: the message followed by the value. */
public final class RewardLogger {
    public static void log(String msg, String tag, boolean value) {
        AdLog.e(tag, msg + value);
    }
}
