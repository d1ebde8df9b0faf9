/*
 * Packs a closed ad's feedback items into a string map and sends it as a "feedback" report through
 * AdErrorReporter.
 */
package feedback;

import android.content.Context;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import report.AdErrorReporter;

/** Sends the feedback items of a closed ad to the report server. */
public final class FeedbackSubmitter {
    private FeedbackSubmitter() {
    }

    public static void submit(Context context, List<?> items, SyncLoadParams params) {
        Map<String, String> map = new HashMap<>();
        // Without load params, the position is reported as "-1".
        map.put("ad_position_id", params != null ? params.getAdPositionId() : "-1");
        // The list is sent as its toString text, so a null list becomes "null".
        map.put("items", String.valueOf(items));
        AdErrorReporter.send("feedback", map);
    }
}
