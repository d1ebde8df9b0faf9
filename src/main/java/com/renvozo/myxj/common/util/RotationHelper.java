package com.renvozo.myxj.common.util;

import android.view.View;

/** Turns the given views to the rotation the screen is shown at. */
public class RotationHelper {
    public int rotate = 0;

    public void setRotatableViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setRotation(rotate);
            }
        }
    }
}
