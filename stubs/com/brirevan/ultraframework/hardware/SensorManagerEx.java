// Stand-in for the watch maker's framework class (SensorManager with the vendor sensor types); off the device it hands on to the platform SensorManager.
package com.brirevan.ultraframework.hardware;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorManagerEx {

    private final SensorManager sensorManager;

    public SensorManagerEx(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    /**
     * A vendor type (such as the wrist tilt sensor) that the device lacks gives null.
     */
    public Sensor getDefaultSensor(int type) {
        return sensorManager.getDefaultSensor(type);
    }

    public boolean registerListener(SensorEventListener listener, Sensor sensor, int samplingPeriodUs) {
        return sensorManager.registerListener(listener, sensor, samplingPeriodUs);
    }

    public void unregisterListener(SensorEventListener listener, Sensor sensor) {
        sensorManager.unregisterListener(listener, sensor);
    }
}
