/*
 * Makes the status bar transparent with content drawn under it, and reads the bar's height from
 * the system dimen. It then pads a view's top by that height so the view sits below the bar.
 * adjustStatusView marks the view with a tag, so repeated calls do not stack the padding.
 */
package com.renvozo.aiphoto.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Transparent status bar and the padding that keeps content below it. */
public final class StatusBarUtil {
    private StatusBarUtil() {}

    public static boolean enableTranslucentStatus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void setTranslateBar(Activity activity, boolean translate) {
        if (activity == null || !translate) return;
        Window window = activity.getWindow();
        // The translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added because
        // setStatusBarColor only takes effect with the latter set and the former unset.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static int myStatusBar(android.content.Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A missing resource id gives 0, and adjustStatusView then leaves the top padding
        // unchanged.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Pads the view's top by the status bar height, once. */
    public static void adjustStatusView(View view) {
        if (view == null || view.getTag(com.renvozo.aiphoto.aiphotography.R.id.aiphoto_status_adjusted) != null) return;
        view.setTag(com.renvozo.aiphoto.aiphotography.R.id.aiphoto_status_adjusted, Boolean.TRUE);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + myStatusBar(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
