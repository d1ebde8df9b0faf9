/*
 * Passes immersive settings unchanged to SystemUiUtil.apply under another name.
 */
package com.renvozo.myxj.common.util;

import android.app.Activity;

public class SystemUiUtils {
    public static void setImmersive(Activity activity, boolean immersive, boolean showStatusBar) {
        SystemUiUtil.apply(activity, immersive, showStatusBar);
    }
}
