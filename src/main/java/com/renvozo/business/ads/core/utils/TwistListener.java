package com.renvozo.business.ads.core.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.View;

import com.renvozo.business.ads.core.bean.AdDataBean;

/** Twist detection on the gyroscope: fires once the turned angle passes the threshold. */
public class TwistListener implements SensorEventListener {
    /** Radians (about 35 degrees). */
    static final float THRESHOLD = 0.6f;
    private final View view;
    private final AdDataBean adDataBean;
    private final DetectCallback callback;
    private long lastTimestamp;
    private float angle;

    public TwistListener(View view, AdDataBean adDataBean, DetectCallback callback) {
        this.view = view;
        this.adDataBean = adDataBean;
        this.callback = callback;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastTimestamp != 0) {
            float dt = (event.timestamp - lastTimestamp) / 1e9f;
            angle += event.values[2] * dt;
        }
        lastTimestamp = event.timestamp;
        if (Math.abs(angle) > THRESHOLD && callback != null) {
            angle = 0;
            callback.onDetected();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
