/*
 * Reports shakes from the accelerometer. Each reading is divided by standard gravity, and when the
 * vector length exceeds 2.5 the callback runs, at most once per 500 ms. The constructor already
 * registers the listener, so stop and start pair up after creation.
 */
package com.obbelix.p2pyichang.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇监听：加速度超过阈值时回调onShake。创建后即开始监听，stop()停止，start()重新开始。
 */
public class ShakeListener implements SensorEventListener {
    /** 合加速度超过重力加速度的倍数即视为摇晃 */
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.5f;
    /** 两次摇晃回调的最小间隔（毫秒） */
    private static final int SHAKE_INTERVAL = 500;

    private SensorManager sensorManager;
    private Sensor sensor;
    private OnShakeListener onShakeListener;
    /**
     * Starting at -500 lets the first shake pass, since elapsedRealtime is never negative.
     */
    private long lastShakeTime = -SHAKE_INTERVAL;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        start();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    /**
     * 开始监听（回调在主线程）
     */
    public void start() {
        // Without an accelerometer nothing is registered, and onShake never fires.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        // Unregisters this listener from all sensors.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // At rest, gravity alone gives about 1.0; a reading of (0, 0, 30) gives about 3.06, which
        // triggers a shake.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            long now = SystemClock.elapsedRealtime();
            // Shakes inside the interval are dropped without moving lastShakeTime.
            if (now - lastShakeTime < SHAKE_INTERVAL) {
                return;
            }
            lastShakeTime = now;
            if (onShakeListener != null) {
                onShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
