package com.brirevan.i3launcher;

import android.bluetooth.BluetoothGatt;

import java.lang.reflect.Method;

/**
 * GATT连接工具
 */
public class GattHelper {

    private static final String TAG = "GattHelper";

    /**
     * 清除系统缓存的服务列表(调用隐藏接口BluetoothGatt.refresh)，下次发现服务时重新从设备读取
     *
     * @return 是否清除成功
     */
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            Method refresh = gatt.getClass().getMethod("refresh");
            return (Boolean) refresh.invoke(gatt);
        } catch (Exception e) {
            Logger.error(TAG, "refreshDeviceCache error", e);
            return false;
        }
    }
}
