/*
 * Null-safe visibility helpers that call setVisibility only when the view exists and its
 * visibility would actually change.
 */
package com.renvozo.myxj.util;

import android.view.View;

public class ViewUtils {
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void hide(View view) {
        setVisibility(view, View.GONE);
    }
}
