package com.renvozo.business.ads.utils;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdIdxBean;

/** The H5 fallback ("reserve") page of a reward position: its link comes with the ad's VIP info. */
public final class H5ReserveHelper {
    public static final boolean DEBUG = AdLog.DEBUG;

    public static String getReserveLinkUrl(SyncLoadParams params) {
        AdIdxBean idx = params == null ? null : params.getAdIdxBean();
        if (idx == null || idx.priority == null || idx.priority.vip_info == null) {
            return null;
        }
        return idx.priority.vip_info.link;
    }

    public static boolean isReserveEnabled(SyncLoadParams params) {
        return params != null && params.isReserveAd();
    }
}
