package com.renvozo.business.ads.core.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Registers one listener on one sensor type (1 accelerometer, 4 gyroscope, 10 linear acceleration). */
public class SensorManagerHelper {
    private final SensorManager sensorManager;
    public SensorEventListener listener;
    public int sensorType;
    private boolean registered;

    public SensorManagerHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void register(int samplingPeriodUs) {
        if (sensorManager == null || listener == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        if (sensor != null) {
            registered = sensorManager.registerListener(listener, sensor, samplingPeriodUs);
        }
    }

    public void unregister() {
        if (sensorManager != null && listener != null && registered) {
            sensorManager.unregisterListener(listener);
        }
        registered = false;
    }

    public boolean isRegistered() {
        return registered;
    }
}
