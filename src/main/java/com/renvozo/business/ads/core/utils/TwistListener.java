package com.renvozo.business.ads.core.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/** A twist of the phone on a twist splash: the gyroscope's turn adds up past the angle, once. */
public final class TwistListener implements SensorEventListener {
    public static final double TWIST_DEGREES = 45.0;
    public final MtbBaseLayout layout;
    public final AdDataBean adData;
    public final DetectCallback callback;
    private long lastTimestamp;
    /** Degrees to turn about the x, y and z axes; 0 leaves an axis out. */
    private final double[] degrees;
    private final double[] angles = new double[3];
    private boolean detected;

    public TwistListener(MtbBaseLayout layout, AdDataBean adData, DetectCallback callback) {
        this.layout = layout;
        this.adData = adData;
        this.callback = callback;
        this.degrees = new double[]{0, 0, TWIST_DEGREES};
    }

    /** A twist of the given degrees about the x or the y axis (a shake element's gb_shake). */
    public TwistListener(MtbBaseLayout layout, AdDataBean adData, int degreesX, int degreesY, DetectCallback callback) {
        this.layout = layout;
        this.adData = adData;
        this.callback = callback;
        this.degrees = new double[]{degreesX, degreesY, 0};
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastTimestamp != 0 && !detected) {
            double seconds = (event.timestamp - lastTimestamp) / 1e9;
            for (int axis = 0; axis < 3 && !detected; axis++) {
                angles[axis] += Math.toDegrees(event.values[axis] * seconds);
                if (degrees[axis] > 0 && Math.abs(angles[axis]) >= degrees[axis]) {
                    detected = true;
                    callback.onDetected();
                }
            }
        }
        lastTimestamp = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
