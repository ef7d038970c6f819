/*
 * Listens to the accelerometer and calls an OnShakeListener when a jolt exceeds a threshold. The
 * caller sets the listener, then calls start() to register for UI-rate events and stop() to
 * unregister. Each event is reduced to acceleration beyond gravity, and repeated shakes are
 * throttled to one per second.
 */
package com.bravonor.adsdk.Utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Accelerometer shake ("摇一摇") detector of the splash ads. */
public class ShakeSensor implements SensorEventListener {
    public interface OnShakeListener {
        void onShake();
    }

    /**
     * Measured in m/s² beyond standard gravity, not as the raw vector length.
     */
    private static final float THRESHOLD = 15f;
    private final SensorManager manager;
    private OnShakeListener listener;
    /**
     * Time in ms of the last reported shake. It starts at 0, so the first qualifying event always
     * fires.
     */
    private long lastShake;

    public ShakeSensor(Context context) {
        // A device without a sensor service leaves manager null, and then start and stop do
        // nothing.
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Without an accelerometer nothing registers and no shake is ever reported.
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (manager != null) {
            manager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Example: values (0, 0, 30) give 30 − 9.81 ≈ 20.2, which is above 15, so a shake fires.
        double g = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // lastShake only moves when the listener is called. Shakes that happen while no listener
        // is set do not start the one-second quiet period.
        if (g > THRESHOLD && now - lastShake > 1000 && listener != null) {
            lastShake = now;
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
