/*
 * Detects shakes from the accelerometer and notifies registered listeners. start registers the
 * sensor listener at game rate and stamps the shake time, and stop unregisters it. Between those
 * calls, each sample taken at least 100 ms after the previous accepted one is turned into a rate
 * of change of acceleration. A value above the threshold fires every listener, provided more than
 * 750 ms have passed since the last notification or since start.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

public class SimpleShakeDetector {

    private static final String LOG_TAG = "SimpleShakeDetector";
    public static final int SHAKE_THRESHOLD = 2000;
    public static final int MAX_SHAKE_INTERVAL = 2000;
    public static final int SHAKE_DURATION = 1500;
    private static final int MIN_SAMPLE_INTERVAL_MS=100;
    private static final int MIN_CALLBACK_INTERVAL_MS=750;
    private ArrayList<ShakeListener> listeners;
    private Context context;
    private SensorManager sensorManager;
    /**
     * Set by start() and on each notify; the callback gap in onSensorChanged is measured from
     * this time.
     */
    private long lastShakeTime = 0;
    private long lastSampleTime;
    private float lastX, lastY, lastZ;


    public SimpleShakeDetector(Context context) {
        Logger.debug(LOG_TAG, "init SimpleShakeDetector");
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        listeners = new ArrayList<ShakeListener>();
    }

    public interface ShakeListener {
        void onShake();
    }

    public void addListener(ShakeListener listener) {
        // A listener already present is not added twice, so it is called once per shake.
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    public void removeListener(ShakeListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        lastShakeTime = System.currentTimeMillis();
        // A failed registration is only logged; start returns normally and no shakes are reported.
        if(!sensorManager.registerListener(
                sensorListener,
                sensor,
                SensorManager.SENSOR_DELAY_GAME)) {
            Logger.e(LOG_TAG, "BleClient shake sensor 打开失败！");
        };
    }

    public void stop() {
        if (sensorManager != null) {
            Logger.debug(LOG_TAG, "stop: sensorEventListener release");
            sensorManager.unregisterListener(sensorListener);
        }
    }

    /**
     * 回调各注册监听者onShake()方法
     */
    private void notifyListeners() {
        // Iterates the live list, so a listener must not add or remove listeners from inside
        // onShake.
        for (ShakeListener listener : listeners) {
            listener.onShake();
        }
    }

    SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            long curTime = System.currentTimeMillis();
            // lastSampleTime starts at 0, so the first sample gives a very large dTime and a
            // near-zero speed; that sample serves only to seed the last x, y and z values.
            long dTime = curTime - lastSampleTime;
            //限制取样频率
            if (dTime < MIN_SAMPLE_INTERVAL_MS) {
                return;
            }

            //更新采样时间
            lastSampleTime = curTime;

            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;

            lastX = x;
            lastY = y;
            lastZ = z;

            //模长计算结果
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) /dTime * 10000;

            //检测是否到达阈值，获取相应灵敏度
            double thod = getThreshold();
            if (speed > thod) {
                //限制回调间隔
                if (curTime - lastShakeTime  > MIN_CALLBACK_INTERVAL_MS) {
                    lastShakeTime = curTime;
                    notifyListeners();
                } else {
                    Logger.debug(LOG_TAG, "shake callback too fast:" + (curTime - lastShakeTime));
                }
            }
        }
    };

    private double getThreshold() {
        return SHAKE_THRESHOLD;
    }
}
