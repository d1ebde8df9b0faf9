/*
 * Sets the decor view's system UI flags. Layout always extends behind the navigation bar,
 * immersive hides that bar with sticky swipe-to-reveal, and hiding the status bar adds fullscreen.
 */
package com.renvozo.myxj.common.util;

import android.app.Activity;
import android.view.View;

public class SystemUiUtil {
    /** Hides the navigation bar and, unless showStatusBar, the status bar. */
    public static void apply(Activity activity, boolean immersive, boolean showStatusBar) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (immersive) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (!showStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // This replaces any flags set before.
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
