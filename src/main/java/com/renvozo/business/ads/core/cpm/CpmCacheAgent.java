package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.utils.AdLog;

/** A cached third-party ad picked for a position: its schedule entry and who to tell. */
public class CpmCacheAgent {
    public static final boolean DEBUG = AdLog.DEBUG;
    public DspScheduleInfo.DspSchedule schedule;
    public ICpmListener cpmListener;

    public static void notifyCacheFailed(ICpmListener listener, String reason) {
        if (listener != null) {
            listener.onCpmFailed(reason == null ? "no cache" : reason);
        }
    }
}
