/*
 * Wraps the system sensor service so one listener is attached to the default sensor of sensorType.
 * Set listener and sensorType before calling register. Repeated register calls do nothing until
 * unregister runs.
 */
package com.renvozo.business.ads.core.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Registers the listener for the sensor type, at the given sampling period, until unregister. */
public final class SensorManagerHelper {
    public final SensorManager sensorManager;
    public SensorEventListener listener;
    public int sensorType = Sensor.TYPE_ACCELEROMETER;
    /**
     * True only after the system accepts the registration, so a missing sensor or a refused
     * registration leaves it false and a later register can try again.
     */
    private boolean registered;

    public SensorManagerHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void register(int samplingPeriod) {
        if (sensorManager == null || listener == null || registered) {
            return;
        }
        // sensorType is read here, so changing it while registered has no effect until unregister
        // and register run again.
        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        if (sensor != null) {
            registered = sensorManager.registerListener(listener, sensor, samplingPeriod);
        }
    }

    public void unregister() {
        if (sensorManager != null && listener != null && registered) {
            sensorManager.unregisterListener(listener);
        }
        // Reset even when nothing was registered, so the next register always starts fresh.
        registered = false;
    }
}
