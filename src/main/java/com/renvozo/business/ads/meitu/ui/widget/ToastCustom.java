/*
 * Wraps one platform Toast made by makeText and passes gravity and show straight through to it;
 * the constructor is private, so makeText is the only way to get an instance.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.widget.Toast;

/** The SDK's toast: a platform toast with its text, duration and gravity. */
public final class ToastCustom {
    private final Toast toast;

    private ToastCustom(Toast toast) {
        this.toast = toast;
    }

    public static ToastCustom makeText(Context context, String text, int duration) {
        return new ToastCustom(Toast.makeText(context, text, duration));
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        toast.show();
    }
}
