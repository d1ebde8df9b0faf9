/*
 * Places an ad's content view into its frame with layout params chosen by the style number. Each
 * policy is made fresh and holds only its style. adjust reads the frame and the content from the
 * views array, then either adds the content with those params or replaces its params.
 */
package com.renvozo.business.ads.meitu.ui.generator.adjust;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.bean.ClipAreaBean;

/**
 * Fits an ad's content (views key 2) into its padding frame (views key 1) by the ad's
 * adjustment style: 1 stretched to the frame, 2 centred at its own size, 4 centred and cropped
 * to fill, 5 full width at its own height (long charts), 7 a lone player filling the frame.
 */
public final class AdjustManager {
    private static final AdjustManager INSTANCE = new AdjustManager();

    public static AdjustManager getInstance() {
        return INSTANCE;
    }

    /**
     * A new policy on every call; nothing is cached.
     */
    public AdjustPolicy getAdjustPolicy(int style) {
        return new AdjustPolicy(style);
    }

    public static final class AdjustPolicy {
        private final int style;

        AdjustPolicy(int style) {
            this.style = style;
        }

        public void adjust(int uiType, String adPositionId, SparseArray<View> views, ClipAreaBean clipArea, boolean inAppMessage) {
            View content = views.get(2);
            View frame = views.get(1);
            // Nothing happens unless key 1 is a ViewGroup and key 2 is present.
            if (!(frame instanceof ViewGroup) || content == null) {
                return;
            }
            FrameLayout.LayoutParams params;
            switch (style) {
                case 2:
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    break;
                // Style 4 also turns on clipping, so content that fills the frame is cut to the
                // frame's bounds and outline.
                case 4:
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    ((ViewGroup) frame).setClipChildren(true);
                    frame.setClipToOutline(true);
                    break;
                case 5:
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
                    break;
                // Every other style, 1 and 7 included, fills the frame with no gravity.
                default:
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    break;
            }
            // Content with no parent is added to the frame; content that already has a parent only
            // gets the new params and is not moved, so that parent reads them.
            if (content.getParent() == null) {
                ((ViewGroup) frame).addView(content, params);
            } else {
                content.setLayoutParams(params);
            }
        }
    }
}
