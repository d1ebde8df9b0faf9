/*
 * Closes its activity on a long enough vertical drag. initView inflates the page into this layout
 * and lays it over the activity's content view at full size; the caller then feeds touch events to
 * onDragEvent. A down records the start, a move past the touch slop in the closing direction sets
 * mGestureState to 1, and an up or cancel finishes the activity if that state is set and the drag
 * ended more than a quarter of the display height away.
 */
package com.renvozo.myxj.auxiliaryscreen.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Slide-to-close: a vertical drag past a quarter of the screen closes the page. */
public class SlideLayout extends FrameLayout {
    /**
     * 0 while idle or under the slop, 1 once a drag has passed the slop; reset on down and on up
     * or cancel.
     */
    public int mGestureState = 0;
    private Activity activity;
    private boolean reverse;
    private float downY;
    private final int touchSlop;

    public SlideLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void initView(Activity activity, int layoutRes) {
        this.activity = activity;
        LayoutInflater.from(activity).inflate(layoutRes, this, true);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The page is shown upside down: the closing drag goes up. */
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void onDragEvent(MotionEvent ev) {
        // Signed so the closing direction is always positive: down normally, up when reversed. On
        // a down event this uses the previous start and is not read.
        float dy = (ev.getRawY() - downY) * (reverse ? -1 : 1);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                mGestureState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once set, the state stays 1 even if the finger comes back; the final check uses
                // the distance at release.
                if (dy > touchSlop) {
                    mGestureState = 1;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: a display 2000 px high gives a 500 px threshold, so a 600 px drag
                // closes the page and a 400 px one does not. Without initView the activity is null
                // and nothing closes.
                if (mGestureState == 1 && dy > getResources().getDisplayMetrics().heightPixels / 4f && activity != null) {
                    activity.finish();
                }
                mGestureState = 0;
                break;
            // Other actions, including those carrying a secondary pointer index, are ignored.
            default:
                break;
        }
    }
}
