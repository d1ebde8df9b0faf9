package com.renvozo.business.ads.core.utils;

import android.content.Context;

import com.renvozo.business.ads.core.bean.AdIdxBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the last ad index the server answered, by ad id, for the ad's later reports. */
public final class AdIdxUtils {
    public static final Map<String, AdIdxBean> lastIdx = new ConcurrentHashMap<>();

    public static void handleAdIdx(AdIdxBean bean, Context context) {
        if (bean != null && bean.ad_id != null) {
            lastIdx.put(bean.ad_id, bean);
        }
    }
}
