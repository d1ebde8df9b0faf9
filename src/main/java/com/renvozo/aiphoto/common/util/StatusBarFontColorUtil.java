/*
 * Adds the light-status-bar flag to the page's decor view, keeping its other flags, so the status
 * bar icons draw dark.
 */
package com.renvozo.aiphoto.common.util;

import android.app.Activity;
import android.view.View;

/** Dark status bar icons on light pages. */
public final class StatusBarFontColorUtil {
    private StatusBarFontColorUtil() {}

    public static void setStatusBarDarkFontMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
