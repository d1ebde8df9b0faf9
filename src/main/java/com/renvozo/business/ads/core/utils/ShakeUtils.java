/*
 * Gives a short vibration as feedback for a detected shake or twist. Nothing happens when there is
 * no context or the device cannot vibrate.
 */
package com.renvozo.business.ads.core.utils;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.renvozo.business.ads.core.AdCoreManager;

/** The feedback of a detected shake or twist: a short vibration. */
public final class ShakeUtils {
    public static void onShakeTriggered() {
        Context context = AdCoreManager.getContext();
        Vibrator vibrator = context == null ? null : (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // A single 100 ms pulse at the device's default strength.
            vibrator.vibrate(VibrationEffect.createOneShot(100L, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }
}
