/*
 * Lets an upward drag of more than 8 dp take the touch stream from the children, then moves the
 * child view with the finger, never below its start. On release or cancel, the child slides out if
 * it has been lifted past a third of its height; otherwise it animates back to 0. The gone flag,
 * shared by onTouchEvent and slideOut, stops touch handling once a slide-out starts and allows
 * only one slide-out, so at most one listener runs, once. setChildView must be called before any
 * touch is handled.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds an in-app message: dragging it up past a third of its height (or dismiss()) slides it
 * out; a shorter drag springs back.
 */
public class DragUpLayout extends FrameLayout {
    public interface OnDragUpListener {
        void onDragUp();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private View childView;
    private OnDragUpListener onDragUpListener;
    private OnDismissListener onDismissListener;
    private float downY;
    private boolean gone;

    public DragUpLayout(Context context) {
        super(context);
    }

    public void setChildView(View childView) {
        this.childView = childView;
    }

    public void setOnDragUpListener(OnDragUpListener listener) {
        onDragUpListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getRawY();
        }
        // Only an upward move of more than 8 dp is taken from the children, so taps and downward
        // moves still reach them; at density 3 the finger must rise past 24 px.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && downY - event.getRawY() > 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (childView == null || gone) {
            return false;
        }
        // Clamped to 0 or less so a downward drag leaves the child in place: a down at 500 and a
        // finger now at 380 give dy = -120.
        float dy = Math.min(0, event.getRawY() - downY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                childView.setTranslationY(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 300 px child the threshold is 100 px, so dy = -120 slides out and dy =
                // -80 springs back.
                if (-dy > childView.getHeight() / 3f) {
                    slideOut(onDragUpListener == null ? null : onDragUpListener::onDragUp);
                } else {
                    childView.animate().translationY(0).setDuration(150).start();
                }
                return true;
            default:
                return false;
        }
    }

    /** Slides the message out and tells the dismiss listener. */
    public void dismiss() {
        slideOut(onDismissListener == null ? null : onDismissListener::onDismiss);
    }

    private void slideOut(Runnable then) {
        if (childView == null || gone) {
            return;
        }
        gone = true;
        // Moving up by height plus top puts the child's bottom edge at the layout's top; the
        // layout itself is hidden only when the animation ends.
        childView.animate().translationY(-childView.getHeight() - childView.getTop()).setDuration(200).withEndAction(() -> {
            setVisibility(GONE);
            if (then != null) {
                then.run();
            }
        }).start();
    }
}
