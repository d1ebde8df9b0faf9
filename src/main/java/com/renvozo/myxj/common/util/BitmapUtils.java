/*
 * Checks that a bitmap can still be drawn: present, not recycled, and non-empty.
 */
package com.renvozo.myxj.common.util;

import android.graphics.Bitmap;

public class BitmapUtils {
    public static boolean isAvailable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }
}
