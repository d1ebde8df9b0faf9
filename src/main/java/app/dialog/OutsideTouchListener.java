/*
 * Passes touches that fall outside a dialog's content area to the dialog as touches outside it.
 * The constructor keeps the dialog, the left and top offsets of the given rectangle, and the
 * scaled window touch slop. onTouch rebuilds the content rectangle on every event from the current
 * layout of the android.R.id.content view, shifted by those offsets. Touches inside that rectangle
 * are left to normal dispatch.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class OutsideTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    public final int insetLeft;
    public final int insetTop;
    public final int touchSlop;

    public OutsideTouchListener(Dialog dialog, Rect tapTarget) {
        this.dialog = dialog;

        // Only the left and top of the rectangle are kept; the width and height come from the
        // content view at touch time.
        insetLeft = tapTarget.left;
        insetTop = tapTarget.top;

        ViewConfiguration config = ViewConfiguration.get(dialog.getContext());
        touchSlop = config.getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Touches inside the dialog content are left alone; others are passed on to the dialog
        // as touches outside of it.
        View baseView = view.findViewById(android.R.id.content);

        RectF dialogRect =
                new RectF(
                        baseView.getLeft() + insetLeft,
                        baseView.getTop() + insetTop,
                        baseView.getLeft() + insetLeft + baseView.getWidth(),
                        baseView.getTop() + insetTop + baseView.getHeight());

        if (dialogRect.contains(event.getX(), event.getY())) {
            return false;
        }else {
            // The copy is the event that gets altered and forwarded, so the incoming event stays
            // unchanged for the caller.
            MotionEvent outsideEvent = MotionEvent.obtain(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                outsideEvent.setAction(MotionEvent.ACTION_OUTSIDE);
            }
            // Below API 28 this overrides any ACTION_OUTSIDE set above: the copy becomes a DOWN
            // one pixel past the slop above and left of the window. For example, a slop of 16
            // gives (-17, -17), a point outside even the slop-widened bounds.
            if (Build.VERSION.SDK_INT < 28) {
                outsideEvent.setAction(MotionEvent.ACTION_DOWN);
                outsideEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
            }

            view.performClick();
            return dialog.onTouchEvent(outsideEvent);
        }
    }
}
