/*
 * Sends beauty-panel analytics events whose parameters are a flat list of alternating keys and
 * values, and keeps a static set of item types marked as adjusted. reportReset sends the mode and
 * then empties that set. The set is a plain HashSet with no locking.
 */
package beautystat;

import com.renvozo.meiyancamera.bean.AppleBeautyItemBean;
import com.renvozo.myxj.common.component.camera.simplecamera.CameraModeHelper;
import com.renvozo.myxj.common.util.AnalyticsUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Statistics of the beauty panel. */
public class BeautyStatHelper {
    public static final String SNAPSHOT_CONFIRM = "snapshot_confirm";
    public static final String SNAPSHOT_RESULT = "snapshot_result";

    private static final Set<Integer> adjusted = new HashSet<>();

    public static void reportReset(CameraModeHelper.ModeEnum mode) {
        List<Object> params = new ArrayList<>();
        params.add("mode");
        params.add(String.valueOf(mode));
        AnalyticsUtil.trackEvent("beauty_reset", params);
        adjusted.clear();
    }

    public static String getStatName(int type) {
        return "beauty_" + type;
    }

    public static void setItemAdjusted(int type, boolean isAdjusted) {
        if (isAdjusted) {
            // Adding a type that is already present, or removing one that is absent, leaves the
            // set unchanged.
            adjusted.add(type);
        } else {
            adjusted.remove(type);
        }
    }

    public static void reportItemValue(AppleBeautyItemBean item, CameraModeHelper.ModeEnum mode) {
        List<Object> params = new ArrayList<>();
        // The item's value goes under its stat name, so type 3 gives the key beauty_3, followed by
        // the value for the current mode.
        params.add(getStatName(item.getType()));
        params.add(item.getCurrentValueByMode());
        params.add("mode");
        params.add(String.valueOf(mode));
        AnalyticsUtil.trackEvent("beauty_item_value", params);
    }
}
