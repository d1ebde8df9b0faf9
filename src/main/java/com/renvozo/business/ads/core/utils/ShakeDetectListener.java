/*
 * Turns sensor readings into a one-time shake trigger for the splash activity. Each event's vector
 * length is compared with THRESHOLD, and the first pass calls the activity's
 * onRotationAngleDetected. The flag stays set, so later shakes are ignored for the life of the
 * listener.
 */
package com.renvozo.business.ads.core.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.bean.AdDataBean;

import java.lang.ref.WeakReference;

/** A shake of the phone on a shake splash: acceleration above the threshold triggers the ad's link once. */
public final class ShakeDetectListener implements SensorEventListener {
    /** m/s² above gravity (linear acceleration) that counts as a shake. */
    public static final float THRESHOLD = 15f;
    /**
     * A weak reference, so the registered listener does not keep a closed activity alive; events
     * arriving after it is collected are ignored.
     */
    public final WeakReference<AdActivity> activityRef;
    public final AdDataBean adData;
    /**
     * Set on the first trigger and never cleared.
     */
    private boolean triggered;

    public ShakeDetectListener(AdActivity activity, AdDataBean adData) {
        this.activityRef = new WeakReference<>(activity);
        this.adData = adData;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        if (event.sensor != null && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The raw accelerometer includes gravity, so about 9.81 is removed. For example, a
            // reading of length 26 gives 16.19, which is above 15 and triggers. Other sensor types
            // are compared by their raw length.
            magnitude = Math.abs(magnitude - 9.81);
        }
        AdActivity activity = activityRef.get();
        if (!triggered && magnitude > THRESHOLD && activity != null) {
            triggered = true;
            activity.onRotationAngleDetected();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
