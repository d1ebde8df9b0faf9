/*
 * Tracks the account SDK's pages by task id. push appends a page to its task's list, remove takes
 * it out of every list, and getStackSize counts one task's pages.
 */
package pt;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The account SDK's open pages, per task, oldest first. */
public final class ActivityStackManager {
    public static final Map<Integer, List<BaseAccountSdkActivity>> activityStacks = new HashMap<>();

    private ActivityStackManager() {}

    public static void push(BaseAccountSdkActivity activity) {
        // A task's list is made on its first push; lists that remove empties stay in the map.
        List<BaseAccountSdkActivity> stack = activityStacks.get(activity.getTaskId());
        if (stack == null) {
            stack = new ArrayList<>();
            activityStacks.put(activity.getTaskId(), stack);
        }
        stack.add(activity);
    }

    public static void remove(BaseAccountSdkActivity activity) {
        // Searches every task's list, so the page's task id is not needed. List.remove drops only
        // the first match, so a page pushed twice is still counted once after one remove.
        for (List<BaseAccountSdkActivity> stack : activityStacks.values()) {
            stack.remove(activity);
        }
    }

    /** How many account pages are open in the activity's task. */
    public static int getStackSize(BaseAccountSdkActivity activity) {
        List<BaseAccountSdkActivity> stack = activityStacks.get(activity.getTaskId());
        // A task with no pushed pages counts as 0.
        return stack == null ? 0 : stack.size();
    }
}
