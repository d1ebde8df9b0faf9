/*
 * Rounds raw orientation-sensor degrees to the nearest multiple of 90 and tells the CCD activity
 * only when that rounded value changes. Listening is enabled on ON_RESUME and disabled on ON_PAUSE
 * of the observed lifecycle. It is enabled only if the device can detect orientation.
 */
package com.renvozo.myxj.auxiliaryscreen.activity;

import android.view.OrientationEventListener;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/** Follows the device's orientation while the CCD screen is in front and tells it of 0/180 turns. */
public class AuxiliaryCCDCameraActivityLifecycleObserver implements LifecycleEventObserver {
    private final OrientationEventListener listener;
    /**
     * -1 matches no rounded value, so the first reading after construction is always reported.
     */
    private int last = -1;

    public AuxiliaryCCDCameraActivityLifecycleObserver(AuxiliaryCCDCameraActivity activity) {
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Adding 45 rounds to the nearest quarter turn: 44 gives 0 and 46 gives 90. For
                // 350, (350 + 45) / 90 = 4, and 4 % 4 = 0.
                int rounded = ((orientation + 45) / 90 % 4) * 90;
                if (rounded != last) {
                    last = rounded;
                    activity.onDeviceOrientationChanged(rounded);
                }
            }
        };
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME && listener.canDetectOrientation()) {
            listener.enable();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            listener.disable();
        }
    }
}
