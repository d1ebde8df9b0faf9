package com.renvozo.myxj.common.util;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenCompatUtil {
    /** Lets the page draw into the display cut-out area. */
    public static void apply(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }
}
