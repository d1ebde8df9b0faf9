/*
 * Filters touches by the hot spot's outline before normal dispatch.
 */
package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A hot spot that takes only the touches inside its rounded outline. */
public class HotSpotTouchView extends HotSpotView {
    public HotSpotTouchView(Context context) {
        super(context);
    }

    public HotSpotTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The outline is checked only when the spot has corners, using the event's view-relative
        // point cut to whole pixels; returning false lets the touch fall to the views below.
        if (hasCorners() && !clipRegion.contains((int) event.getX(), (int) event.getY())) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }
}
