/*
 * Watches a custom free-fall sensor, found by numeric type among all device sensors, and reports a
 * drop through WatchDropReporter each time an event's first value is exactly 9.0. The constructor
 * resolves the sensor once. start registers the listener, and stop removes it from every sensor it
 * was registered for.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :手表自由落体事件检测
 */

public class WatchDropDetector {

    private static final String TAG = "WatchDrop";

    private Context context;

    private final SensorManager sensorManager;

    private final Sensor dropSensor;


    private List<Sensor> sensorList = new ArrayList<>();

    public WatchDropDetector(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        //自由落体sensor 为自定义的sensor
        dropSensor = findSensor(33171045);
    }

    public void start() {
        // dropSensor is null when findSensor found no sensor with the custom type.
        sensorManager.registerListener(sensorListener, dropSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        sensorManager.unregisterListener(sensorListener);
    }

    //自由落体
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float value = event.values[0];
            Logger.debug(TAG, "onSensorChanged---value = " + value);
            // Any other value is only logged.
            if (value == 9.0) {
                //上报自由落体事件
                Logger.warning(TAG, "当前是跌落");
                WatchDropReporter.reportDrop(context);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * 查找Sensor
     */
    private Sensor findSensor(int type) {
        // The full sensor list is fetched once and cached, and later lookups reuse it.
        if(CollectionUtils.isEmpty(sensorList)){
            sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
        }
        for (Sensor sensor : sensorList) {
            if (sensor.getType() == type) {
                return sensor;
            }
        }
        return null;
    }
}
