/*
 * Sends one "adjust_item" analytics event whose parameter list alternates keys and values: "type"
 * with the item type, then "reset" with the reset flag.
 */
package eventreport;

import com.renvozo.myxj.common.util.AnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

public class AdjustEventReporter {
    public static void reportAdjust(int type, boolean isReset) {
        List<Object> params = new ArrayList<>();
        params.add("type");
        params.add(type);
        params.add("reset");
        params.add(isReset);
        AnalyticsUtil.trackEvent("adjust_item", params);
    }
}
