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
    private double angle;
    private boolean detected;

    public TwistListener(MtbBaseLayout layout, AdDataBean adData, DetectCallback callback) {
        this.layout = layout;
        this.adData = adData;
        this.callback = callback;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastTimestamp != 0 && !detected) {
            double seconds = (event.timestamp - lastTimestamp) / 1e9;
            angle += Math.toDegrees(event.values[2] * seconds);
            if (Math.abs(angle) >= TWIST_DEGREES) {
                detected = true;
                callback.onDetected();
            }
        }
        lastTimestamp = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
