/*
 * Clips a view to a rounded rectangle. The radius is converted from dp to pixels once, when the
 * provider is set.
 */
package com.renvozo.business.ads.core.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Rounds a view's corners (radius in dp). */
public final class ViewCornerUtils {
    private ViewCornerUtils() {
    }

    public static void setCornerRadius(float radiusDp, View view) {
        // For example, 8 dp on a density 3 screen gives 24 px. A later density change is not
        // picked up.
        final float radius = radiusDp * view.getResources().getDisplayMetrics().density;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // Uses the view's size each time the outline is computed, so the rounded shape
                // follows resizes.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // Without this, the outline would only shape the shadow and the content would not be
        // clipped.
        view.setClipToOutline(true);
    }
}
