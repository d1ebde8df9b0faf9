/*
 * Lets a page's content lay out under the navigation bar and, when asked, hides that bar in sticky
 * immersive mode.
 */
package com.renvozo.aiphoto.common.util;

import android.app.Activity;
import android.view.View;

/** Navigation bar mode of full-screen pages. */
public final class NavigationUtils {
    private NavigationUtils() {}

    public static void useImmersiveMode(Activity activity, boolean immersive, boolean hideNavigation) {
        if (activity == null || !immersive) return;
        View decor = activity.getWindow().getDecorView();
        // The new flags are OR-ed onto the current ones, so status bar settings made earlier
        // survive.
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (hideNavigation) flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decor.setSystemUiVisibility(flags);
    }
}
