package com.renvozo.myxj.auxiliaryscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The thumbnail page's root, which the page turns when the device is upside down. */
public class PullDownView extends FrameLayout {
    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
