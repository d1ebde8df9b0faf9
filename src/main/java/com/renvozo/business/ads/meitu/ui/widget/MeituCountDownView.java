/*
 * Holds a public stopped flag that stopCountDownState sets; the view itself never reads it.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.widget.TextView;

/** The splash's skip countdown view. */
public class MeituCountDownView extends TextView {
    public boolean stopped;

    public MeituCountDownView(Context context) {
        super(context);
    }

    public void stopCountDownState() {
        stopped = true;
    }
}
