package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Watches the accelerometer between start and stop and tells the listener of each shake: a
 * reading above twice the earth's gravity, at most one per second.
 */
public final class ShakeDetector implements SensorEventListener {
    private static final float SHAKE_GRAVITY = 2.0F;
    private static final long SHAKE_INTERVAL = 1000L;

    private final SensorManager sensorManager;
    private ShakeListener listener;
    private long lastShakeTime;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    /**
     * A device without an accelerometer never reports a shake.
     */
    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gx = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gy = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gz = event.values[2] / SensorManager.GRAVITY_EARTH;
        double force = Math.sqrt(gx * gx + gy * gy + gz * gz);
        if (force > SHAKE_GRAVITY) {
            long now = SystemClock.elapsedRealtime();
            if (now - lastShakeTime > SHAKE_INTERVAL) {
                lastShakeTime = now;
                if (listener != null && listener.isShakeEnabled()) {
                    listener.onShake();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
