package com.renvozo.business.ads.meitu.data;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.meitu.KitRequest;

import java.util.HashMap;
import java.util.Map;

import report.AdErrorReporter;

/** The SDK's analytics events. */
public final class KitDataManager {
    private KitDataManager() {
    }

    public static final class Analytics {
        private Analytics() {
        }

        /** A player event (e.g. "playvideo" type "2": played to the end, with its time). */
        public static void logPlayerClick(String action, String type, AdDataBean adDataBean, KitRequest request,
                                          Map<String, String> params, String dspName, SyncLoadParams loadParams) {
            Map<String, String> map = new HashMap<>();
            if (params != null) {
                map.putAll(params);
            }
            map.put("action", action);
            map.put("type", type);
            map.put("dsp", dspName);
            map.put("ad_id", adDataBean != null ? adDataBean.ad_id : null);
            map.put("ad_position_id", loadParams != null ? loadParams.getAdPositionId() : request != null ? request.getAdPositionId() : null);
            AdErrorReporter.send("player", map);
        }
    }
}
