/*
 * Builds analytics events as string maps and sends them through AdErrorReporter under the names
 * ad_click and player. Both methods copy the caller's params first and then write their fixed
 * keys, so a caller key with the same name is overwritten.
 */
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

        /** A click on the ad (a download bar's: event 14001 start, 14002 pause, 14003 resume, 14004 install, 14005 open). */
        public static void logAdClick(String eventId, String clickType, int jumpType, AdDataBean adDataBean, KitRequest request,
                                      Map<String, String> params, String dspName, SyncLoadParams loadParams) {
            // A new map, so the caller's params are left as they were. Example: params {dsp=x,
            // k=v} with dspName d1 gives dsp=d1, k=v plus the other fixed keys.
            Map<String, String> map = new HashMap<>();
            if (params != null) {
                map.putAll(params);
            }
            map.put("event_id", eventId);
            map.put("click_type", clickType);
            map.put("jump_type", String.valueOf(jumpType));
            map.put("dsp", dspName);
            // A missing bean leaves ad_id mapped to null, which HashMap allows.
            map.put("ad_id", adDataBean != null ? adDataBean.ad_id : null);
            // The position id comes from loadParams first, then from the request, else it is null.
            map.put("ad_position_id", loadParams != null ? loadParams.getAdPositionId() : request != null ? request.getAdPositionId() : null);
            AdErrorReporter.send("ad_click", map);
        }

        /** A player event (e.g. "playvideo" type "2": played to the end, with its time). */
        public static void logPlayerClick(String action, String type, AdDataBean adDataBean, KitRequest request,
                                          Map<String, String> params, String dspName, SyncLoadParams loadParams) {
            // Built the same way as in logAdClick, with action and type in place of the click
            // keys.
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
