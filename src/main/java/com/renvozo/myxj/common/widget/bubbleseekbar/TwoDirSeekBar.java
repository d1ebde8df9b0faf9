/*
 * Configures a BaseSeekBar whose zero point may sit inside the track, so the fill grows either way
 * from it. Each setter only changes the shared fields and redraws.
 */
package com.renvozo.myxj.common.widget.bubbleseekbar;

import android.content.Context;
import android.util.AttributeSet;

/** A seek bar whose zero may sit inside the bar, so it moves both ways from there. */
public class TwoDirSeekBar extends BaseSeekBar {
    private boolean showSectionMark;

    public TwoDirSeekBar(Context context) {
        super(context);
    }

    public TwoDirSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Restores the base defaults: range 0..100, zero at the left end, seeking on. No listener is
     * called.
     */
    public void reset() {
        min = 0;
        max = 100;
        zeroPlace = 0f;
        value = 0;
        seekEnabled = true;
        invalidate();
    }

    /** zeroPlace: where zero sits along the bar (0.5 = middle); the values run min..max. */
    public void setRange(float zeroPlace, int min, int max) {
        this.zeroPlace = zeroPlace;
        this.min = min;
        this.max = max;
        // Keeps the current value inside the new range without notifying listeners.
        value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public void setCenterRange(float zeroPlace, int min, int max) {
        setRange(zeroPlace, min, max);
    }

    public void setSeekEnabled(boolean enabled) {
        seekEnabled = enabled;
        invalidate();
    }

    public void setProgressEnabled(boolean enabled) {
        setSeekEnabled(enabled);
    }

    /**
     * Rounds to the nearest int and notifies with fromUser false; 12.5 becomes 13.
     */
    public void setProgress(float value) {
        setValue(Math.round(value), true, false);
    }

    public void setProgressNoListener(int value) {
        setValue(value, false, false);
    }

    public void setShowSectionMark(boolean show) {
        showSectionMark = show;
    }

    public void refreshConfig() {
        invalidate();
    }
}
