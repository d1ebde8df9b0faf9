/*
 * Keeps the fold state in one static field shared by all callers. updateFoldState derives it from
 * the activity's smallest screen width, and getFoldStatus returns 0 until the first update.
 */
package com.renvozo.business.ads.analytics.common;

import android.app.Activity;

/** The fold state of the device: 0 unknown, 1 folded (narrow screen), 2 unfolded (wide screen). */
public final class FoldHelper {
    private static final FoldHelper INSTANCE = new FoldHelper();
    private static int foldStatus;

    public static FoldHelper getInstance() {
        return INSTANCE;
    }

    public static int getFoldStatus() {
        return foldStatus;
    }

    public void updateFoldState(Activity activity, boolean notify) {
        if (activity == null) {
            return;
        }
        int smallest = activity.getResources().getConfiguration().smallestScreenWidthDp;
        // Example: a smallest width of 411 dp gives 1, and 673 dp gives 2.
        foldStatus = smallest >= 600 ? 2 : 1;
    }
}
