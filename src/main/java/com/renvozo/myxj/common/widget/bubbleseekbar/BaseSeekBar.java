/*
 * Draws and drives an integer seek bar. A touch maps its x position to a value in [min, max],
 * setValue clamps and stores it, and the listener hears each start, change and end under all of
 * its alias methods. place() turns the value back into a 0..1 fraction for both onDraw and the
 * listener. Subclasses set min, max, zeroPlace and seekEnabled directly, then redraw.
 */
package com.renvozo.myxj.common.widget.bubbleseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar over the integer range [min, max]. The float progress handed to listeners is the
 * thumb's place along the bar (0..1); the int is the value.
 */
public class BaseSeekBar extends View {
    /**
     * Seek events. The screens listen under different names; each event is told under all of them:
     * a change as onProgressChanged and onSeekValueChanged, a start as onSeekStart and
     * onProgressStarted, an end as onSeekFinished, onSeekTouchUp and onProgressFinished.
     */
    public interface OnProgressChangedListener {
        default void onProgressChanged(float progress, int value, boolean fromUser) {
        }

        default void onSeekValueChanged(float progress, int value, boolean fromUser) {
        }

        default void onSeekStart(float progress, int value) {
        }

        default void onProgressStarted(float progress, int value) {
        }

        default void onSeekFinished(float progress, int value) {
        }

        default void onSeekTouchUp(float progress, int value) {
        }

        default void onProgressFinished(float progress, int value) {
        }

        /** A touch while seeking is disabled. */
        default void onSeekProgressIgnored(float progress, int value) {
        }
    }

    protected int min = 0;
    protected int max = 100;
    /**
     * The fraction along the bar where the fill starts. onDraw fills from here to the thumb, so
     * 0.5 fills outward from the middle.
     */
    protected float zeroPlace = 0f;
    protected int value = 0;
    /**
     * When false, touches are consumed and reported only as ignored on release, and the fill turns
     * gray.
     */
    protected boolean seekEnabled = true;
    public boolean enableAnimation = true;
    private OnProgressChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseSeekBar(Context context) {
        this(context, null);
    }

    public BaseSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public int getValue() {
        return value;
    }

    protected float place() {
        // An empty range yields 0 so there is no division by zero. Example: min -50, max 50, value
        // 25 gives 75/100 = 0.75.
        return max == min ? 0f : (float) (value - min) / (max - min);
    }

    private int valueAt(float x) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Maps x within the padded track to a 0..1 fraction, clamped so a touch past either end
        // pins to min or max. Example: padding 20, width 200, x 120 gives 0.5, which rounds to 50
        // over 0..100. Before layout the width is 0, so every touch maps to min.
        float f = width <= 0 ? 0f : (x - getPaddingLeft()) / width;
        f = Math.max(0f, Math.min(1f, f));
        return Math.round(min + f * (max - min));
    }

    protected void setValue(int v, boolean notify, boolean fromUser) {
        // Clamping comes first, so listeners never see a value outside [min, max].
        value = Math.max(min, Math.min(max, v));
        invalidate();
        if (notify && listener != null) {
            listener.onProgressChanged(place(), value, fromUser);
            listener.onSeekValueChanged(place(), value, fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (!seekEnabled) {
            if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                listener.onSeekProgressIgnored(place(), value);
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    // The start is reported with the old value, before the touch position is
                    // applied.
                    listener.onSeekStart(place(), value);
                    listener.onProgressStarted(place(), value);
                }
                setValue(valueAt(event.getX()), true, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setValue(valueAt(event.getX()), true, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release sets the value directly, not through setValue, so no change callback
                // fires for the release position; listeners see it only in the finished callbacks.
                // A cancel counts as a release at its x.
                value = Math.max(min, Math.min(max, valueAt(event.getX())));
                invalidate();
                if (listener != null) {
                    listener.onSeekFinished(place(), value);
                    listener.onSeekTouchUp(place(), value);
                    listener.onProgressFinished(place(), value);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(4f);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(getPaddingLeft(), cy, getPaddingLeft() + w, cy, paint);
        paint.setColor(seekEnabled ? Color.rgb(255, 96, 128) : Color.GRAY);
        // The fill runs from the zero point to the thumb in either direction.
        float zeroX = getPaddingLeft() + w * zeroPlace;
        float x = getPaddingLeft() + w * place();
        canvas.drawLine(zeroX, cy, x, cy, paint);
        // The thumb radius is 16 px, or less on bars too short for it.
        canvas.drawCircle(x, cy, Math.min(cy, 16f), paint);
    }
}
