/*
 * Checks whether any task of this app holds more than one activity, using the app's task list from
 * the system activity service. Returns false whenever the context, the service or the task list is
 * missing.
 */
package com.renvozo.business.ads.core.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.renvozo.business.ads.core.AdCoreManager;

import java.util.List;

public final class ActivityStackHelper {
    /** Whether a task of the app holds more than the current page (the host's pages are under it). */
    public static boolean hasActivityInStack() {
        // With no context yet there is no service to ask, so the answer falls back to false.
        Context context = AdCoreManager.getContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am == null ? null : am.getAppTasks();
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            // Tasks with missing info are skipped. One task with two activities is enough:
            // numActivities 2 > 1 returns true at once.
            if (info != null && info.numActivities > 1) {
                return true;
            }
        }
        return false;
    }
}
