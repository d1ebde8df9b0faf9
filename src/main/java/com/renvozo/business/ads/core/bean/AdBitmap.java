/*
 * Wraps one bitmap, fixed at construction, and hands back that same instance.
 */
package com.renvozo.business.ads.core.bean;

import android.graphics.Bitmap;

/** A bitmap cut for display. */
public class AdBitmap {
    private final Bitmap bitmap;

    public AdBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
