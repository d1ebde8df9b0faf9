package com.renvozo.business.ads.core.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.renvozo.business.ads.core.bean.AdDataBean;

/** Shake detection: fires once the acceleration beyond gravity passes the threshold. */
public class AdUtils implements SensorEventListener {
    /** m/s^2 above gravity (for the raw accelerometer) or above rest (linear acceleration). */
    static final float THRESHOLD = 12f;
    /** m/s^2 a shake must pass. */
    protected float threshold = THRESHOLD;
    private final AdDataBean adDataBean;
    private final DetectCallback callback;

    public AdUtils(AdDataBean adDataBean, DetectCallback callback) {
        this.adDataBean = adDataBean;
        this.callback = callback;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        if (event.sensor != null && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            magnitude -= 9.81;
        }
        if (magnitude > threshold && callback != null) {
            callback.onDetected();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
