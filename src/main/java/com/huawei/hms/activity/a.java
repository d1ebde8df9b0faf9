package com.huawei.hms.activity;

import android.os.Build;
import android.view.WindowManager;

/** Outlined helper kept under the name the code calls: lets the window draw into the display cutout. */
public final class a {
    public static void a(WindowManager.LayoutParams attributes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }
}
