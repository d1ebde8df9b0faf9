/*
 * Tracks the adjust_item_exp event with its params as alternating key and value entries: item,
 * shooting_mode and function_module.
 */
package statistics;

import com.renvozo.myxj.common.util.AnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportLogger {
    public static void reportExposure(String items, String mode, String module) {
        List<Object> params = new ArrayList<>();
        params.add("item");
        params.add(items);
        params.add("shooting_mode");
        params.add(mode);
        params.add("function_module");
        params.add(module);
        AnalyticsUtil.trackEvent("adjust_item_exp", params);
    }
}
