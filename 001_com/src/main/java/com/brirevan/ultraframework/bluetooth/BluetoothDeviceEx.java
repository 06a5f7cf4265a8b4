/*
 * Static helpers over BluetoothDevice that call the public API where it exists and otherwise reach
 * older no-argument device methods by reflection. Reflective failures become NoSuchMethodError.
 */
package com.brirevan.ultraframework.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Build;

public class BluetoothDeviceEx {
    public static boolean isConnect(BluetoothDevice device){
        return device.isConnected();
    }

    public static boolean removeBound(BluetoothDevice device){
        return device.removeBond();
    }

    public static boolean cancelPairingUserInput(BluetoothDevice device){
        // From R the bond process is cancelled through the public call; earlier systems use the
        // hidden method by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            return device.cancelBondProcess();
        }else {
            return (Boolean) invokeHidden(device, "cancelPairingUserInput");
        }
    }

    public static boolean cancelBondProcess(BluetoothDevice device){
        return device.cancelBondProcess();
    }

    public static String getAliasName(BluetoothDevice device){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            String alias = device.getAlias();
            // Falls back to the device name when no alias is set.
            return alias == null ? device.getName() :alias;
        }else {
            return (String) invokeHidden(device, "getAliasName");
        }
    }

    public static boolean setAliasName(BluetoothDevice device,String name){
        // True only when the platform reports SUCCESS; any other status code yields false.
        return device.setAlias(name) == BluetoothStatusCodes.SUCCESS;
    }

    /**
     * 将PIN码转换为字节数组
     */
    public static byte[] convertPinTyBytes(String pin){
        return BluetoothDevice.convertPinToBytes(pin);
    }


    /**
     * 调用当前平台SDK中已不存在的旧版隐藏接口
     */
    private static Object invokeHidden(BluetoothDevice device, String name) {
        try {
            // Any reflective failure, including one thrown by the target method, is rethrown as
            // NoSuchMethodError with the method name.
            return BluetoothDevice.class.getMethod(name).invoke(device);
        } catch (ReflectiveOperationException e) {
            throw new NoSuchMethodError(name);
        }
    }

    /**
     * Static-only utility; no instances.
     */
    private BluetoothDeviceEx(){}
}
