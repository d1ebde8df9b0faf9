/*
 * Turns presses on the adjust compare button into effect switches: on down the host's effect
 * helper is disabled, and on up or cancel it is enabled again.
 */
package com.renvozo.myxj.applecamera.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.renvozo.myxj.applecamera.effect.AppleEffectHelper;

import camerahelper.ActivityHelper;

/** Holding the compare button shows the picture without the adjustments; letting go brings them back. */
public class AppleAdjustItemTouchListener implements View.OnTouchListener {
    private final AppleAdjustItemFragment fragment;

    public AppleAdjustItemTouchListener(AppleAdjustItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The host and helper are looked up on every event, so when there is no host, only the
        // pressed state changes.
        ActivityHelper.AppleCameraHost host = ActivityHelper.getAppleCameraHost(fragment.getActivity());
        AppleEffectHelper helper = host != null ? host.getEffectHelper() : null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                if (helper != null) {
                    helper.setEffectEnabled(false);
                }
                // Returning true for down keeps this view receiving the rest of the gesture, so
                // the up or cancel that restores effects arrives here.
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like up, so a gesture taken over by a parent still turns the
            // effects back on.
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                if (helper != null) {
                    helper.setEffectEnabled(true);
                }
                return true;
            default:
                return true;
        }
    }
}
