/*
 * Shares one gyroscope registration among any number of listeners. getInstance publishes a single
 * instance. The first addGyroListener registers it with the SensorManager at normal delay, and
 * removing the last listener unregisters it. Gyroscope readings and accuracy changes are then
 * fanned out to every listener in the order they were added. The sensor manager and listener list
 * are static, so all callers share them.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class GyroHelper implements SensorEventListener {
    private static final String TAG = "GyroHelper";
    private Context context;
    /**
     * Static and set on each constructor run; when it is null, add and remove skip registering and
     * unregistering entirely.
     */
    private static SensorManager sensorManager;
    /**
     * An ArrayList with no duplicate check: a listener added twice is called twice per event, and
     * each remove drops only its first occurrence.
     */
    private static final List<GyroListener> listeners = new ArrayList<>();
    private static final AtomicReference<GyroHelper> INSTANCE = new AtomicReference<>();

    public interface GyroListener {
        void onSensorChanged2(SensorEvent event);
        void onAccuracyChanged2(Sensor sensor, int accuracy);
    }

    // Lock-free lazy singleton: retry until our instance is published or another one is found.
    public static GyroHelper getInstance(Context context) {
        // Only the context from the call that wins the compareAndSet is kept. Later calls return
        // that instance and ignore their context, while a losing thread's constructor has still
        // run.
        for (;;) {
            GyroHelper current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            current = new GyroHelper(context);
            if (INSTANCE.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    private GyroHelper(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    private void registerGyroListener() {
        Sensor gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // Without a gyroscope nothing is registered. addGyroListener still stores the listener,
        // which then never receives events.
        if (gyroSensor == null) {
            Logger.debug(TAG, "\u6ca1\u6709\u9640\u87ba\u4eea\u4f20\u611f\u5668");
            return;
        }
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void addGyroListener(GyroListener listener) {
        Logger.debug(TAG, "addGyroListener");
        // The size check runs before the add, so registration happens only when going from zero
        // listeners to one.
        if (listeners.size() == 0 && sensorManager != null) {
            registerGyroListener();
        }
        listeners.add(listener);
    }

    public void removeGyroListener(GyroListener listener) {
        Logger.debug(TAG, "removeGyroListener");
        listeners.remove(listener);
        // Unregisters whenever the list ends up empty, including after removing a listener that
        // was never added.
        if (listeners.size() == 0 && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        Logger.debug(TAG, "onSensorChanged");
        Sensor sensor = sensorEvent.sensor;
        if (sensor.getType() != Sensor.TYPE_GYROSCOPE) {
            return;
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSensorChanged2(sensorEvent);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Logger.debug(TAG, "sensor = " + sensor + ", accuracy = " + accuracy);
        // Accuracy changes are forwarded only when the sensor is a gyroscope.
        if (sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onAccuracyChanged2(sensor, accuracy);
            }
        }
    }
}
