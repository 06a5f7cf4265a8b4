/*
 * Turns wrist lift and drop readings from a custom wrist-tilt sensor into callbacks on a
 * LiftLightListener. The constructor looks the sensor up through SensorManagerEx, start registers
 * the internal listener and stop unregisters it, so the two calls belong together. An event whose
 * first value is exactly 101 triggers onLiftUp and one of exactly 100 triggers onLiftDown, both
 * with the stored context; other values are only logged.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.brirevan.ultraframework.hardware.SensorManagerEx;

/**
 * Description :扬起/放下事件管理器
 */

public class LiftLightSensorManager {

    private static final String TAG = "LiftLightSensManager";

    private static final float LIFT_UP_VALUE = 101;

    private static final float LIFT_DOWN_VALUE = 100;

    /**
     * 扬腕放下 亮息屏监听
     */
    public interface LiftLightListener {

        /**
         * 亮屏接口
         */
        void onLiftUp(Context context);

        /**
         * 息屏接口
         */
        void onLiftDown(Context context);
    }

    private final LiftLightListener liftListener;

    private Context context;

    //扬腕放下事件的sensor
    private Sensor wristTiltSensor;

    private SensorManagerEx sensorManagerEx;

    public LiftLightSensorManager(Context context, LiftLightListener listener) {
        this.context = context;
        init(context);
        liftListener = listener;
    }

    private void init(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // start and stop need the sensor service to be found here, since sensorManagerEx is set
        // only in this branch.
        if (sensorManager != null) {
            sensorManagerEx = new SensorManagerEx(sensorManager);
            wristTiltSensor = sensorManagerEx.getDefaultSensor(88620001);
            Logger.debug(TAG, "onCreate mWristTiltSensor = " + wristTiltSensor);
        }
    }

    public void start() {
        sensorManagerEx.registerListener(sensorListener, wristTiltSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        sensorManagerEx.unregisterListener(sensorListener, wristTiltSensor);
    }

    /**
     * 扬腕放下事件 只有对应的sensor发生变化时 才有回调
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Events from a sensor of any other type are only logged.
            if (event.sensor.getType() == wristTiltSensor.getType()) {
                float value = event.values[0];
                Logger.info(TAG, "LiftUpLightManager value:" + value);
                //手腕扬起 抬手亮屏
                if (value == LIFT_UP_VALUE) {
                    if (liftListener != null) {
                        liftListener.onLiftUp(context);
                    }
                    //手腕放下 息屏
                } else if (value == LIFT_DOWN_VALUE) {
                    if (liftListener != null) {
                        liftListener.onLiftDown(context);
                    }
                }
            } else {
                Logger.debug(TAG, "sensor.getType = " + event.sensor.getType() + ", type = "
                        + wristTiltSensor.getType());
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
}
