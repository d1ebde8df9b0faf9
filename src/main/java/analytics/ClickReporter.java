/*
 * Sends one line of text describing a deeplink click to ReportServer.send.
 */
package analytics;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;

import java.util.Map;

import adserver.ReportServer;

/** Reports ad clicks. */
public final class ClickReporter {
    public static final class Deeplink {
        public static void report(SyncLoadParams params, AdDataBean ad, String link, Map<?, ?> extra) {
            // A null params or ad gives empty text, a null link prints "null", and extra appears
            // through the map's toString.
            ReportServer.send("deeplink position=" + (params == null ? "" : params.getAdPositionId())
                    + " ad=" + (ad == null ? "" : ad.ad_id) + " link=" + link + (extra == null ? "" : " " + extra));
        }
    }
}
