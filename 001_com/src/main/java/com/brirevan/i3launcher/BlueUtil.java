/*
 * Calls hidden Bluetooth methods on BluetoothDevice and BluetoothGatt through reflection, and
 * sends one broadcast. Each reflective helper catches any exception, logs it and returns a failure
 * value instead of throwing.
 */
package com.brirevan.i3launcher;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;

public class BlueUtil {
    private static final String TAG = "BlueUtil";
    /**
     * Any receiver registered for this action reads the delay from the long extra named "time".
     */
    public static void sendDelayCloseBroadcast(Context context , long time) {
        Intent intent = new Intent("com.brirevan.bluetooth.ACTION_DELAY_CLOSE");
        intent.putExtra("time", time);
        context.sendBroadcast(intent);
    }

    /**
     * 获取电池电量.
     * @return -1 表示失败
     */
    public static int getBatteryLevel(BluetoothDevice device) {
        // getMethod finds the public no-argument getBatteryLevel on the runtime class. A missing
        // method, a refused call or a null result lands in the catch and gives -1.
        try {
            Method m = device.getClass().getMethod("getBatteryLevel");
            return (int) m.invoke(device);
        } catch (Exception e) {
            Logger.warning(TAG, "获取电池信息失败", e);
            return -1;
        }
    }
    /**
     * Refresh the cached BLE device service
     */
    public static boolean refreshDeviceCache(BluetoothGatt bluetoothGatt) {
        if (null != bluetoothGatt) {
            try {
                // Returns the boolean from the gatt's refresh method as is. A null gatt or any
                // reflective failure gives false.
                Method localMethod = bluetoothGatt.getClass().getMethod("refresh");
                if (null != localMethod) {
                    localMethod.setAccessible(true);
                    boolean cf = (boolean) (localMethod.invoke(bluetoothGatt));
                    Logger.info(TAG, "refreshDeviceCache:" + cf);
                    return cf;
                }
            } catch (Exception e) {
                Logger.info(TAG, "An exception occured while refreshing device", e);
            }
        }
        return false;
    }

    /**
     * Same pattern as refreshDeviceCache: the result of setAlias is returned, and any failure is
     * logged and gives false.
     */
    public static boolean setDeviceAlias(BluetoothDevice device , String alias){
        boolean result = false;
        try {
            Method m = device.getClass().getMethod("setAlias", String.class);
            if (null != m) {
                m.setAccessible(true);
                boolean cf = (boolean) (m.invoke(device,alias));
                Logger.info(TAG, "setAlias:" + cf);
                return cf;
            }
        } catch (Exception e) {
            Logger.info(TAG, "", e);
        }
        return result;
    }
}
