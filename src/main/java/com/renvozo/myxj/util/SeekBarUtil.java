/*
 * Helpers for seek bar views: setVisibility skips changes that change nothing, and adjust sets a
 * margin-laid-out view's top margin to the status bar height plus an offset.
 */
package com.renvozo.myxj.util;

import android.view.View;
import android.view.ViewGroup;

public class SeekBarUtil {
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** Keeps the view clear of the status bar. */
    public static void adjust(View view) {
        adjustWithOffset(view, 0);
    }

    public static void adjustWithOffset(View view, int offset) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Looks up the platform dimension by name; if it is absent, the margin is just the
            // offset. Example: a 72 px status bar with offset 10 gives 82.
            int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
            lp.topMargin = (id > 0 ? view.getResources().getDimensionPixelSize(id) : 0) + offset;
            view.setLayoutParams(lp);
        }
    }
}
