/*
 * Turns presses on the beauty compare button into the fragment presenter's setEffectEnabled(false)
 * on down and setEffectEnabled(true) on up or cancel, consuming every event.
 */
package com.renvozo.myxj.applecamera.fragment;

import android.view.MotionEvent;
import android.view.View;

/** Holding the compare button shows the picture without beauty; letting go brings it back. */
public class BeforeAfterTouchListener implements View.OnTouchListener {
    private final AppleBeautyItemFragment fragment;

    public BeforeAfterTouchListener(AppleBeautyItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            // Consuming down keeps the later events of the gesture coming here, so the matching up
            // re-enables the effects.
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                fragment.getPresenter().setEffectEnabled(false);
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel restores the effects too, so a gesture taken over by a parent does not leave
            // beauty switched off.
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                fragment.getPresenter().setEffectEnabled(true);
                return true;
            default:
                return true;
        }
    }
}
