package com.brirevan.ultraframework.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Build;

public class BluetoothDeviceEx {
    public static boolean isConnect(BluetoothDevice device){
        return device.isConnected();
    }

    public static boolean removeBound(BluetoothDevice device){
        return device.removeBond();
    }

    public static boolean cancelPairingUserInput(BluetoothDevice device){
        // From API 30 cancelPairing is used; earlier releases use cancelPairingUserInput.
        if (Build.VERSION.SDK_INT >= 30){
            return device.cancelPairing();
        }else {
            return device.cancelPairingUserInput();
        }
    }

    public static boolean cancelBondProcess(BluetoothDevice device){
        return device.cancelBondProcess();
    }

    public static String getAliasName(BluetoothDevice device){
        if (Build.VERSION.SDK_INT >= 30){
            String alias = device.getAlias();
            // On API 30 and above a null alias falls back to the device name.
            return alias == null ? device.getName() :alias;
        }else {
            return device.getAliasName();
        }
    }

    public static boolean setAliasName(BluetoothDevice device,String name){
        // setAlias is used on every API level, unlike the getter.
        return device.setAlias(name);
    }

    /**
     * 将PIN码转换为字节数组
     */
    public static byte[] convertPinTyBytes(String pin){
        return BluetoothDevice.convertPinToBytes(pin);
    }


    /**
     * Static helpers only; no instances.
     */
    private BluetoothDeviceEx(){}
}
