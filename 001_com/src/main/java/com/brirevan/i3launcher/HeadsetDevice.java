/*
 * Contract for a connected headset's state and commands: getters for battery, mode, status and
 * firmware, send and write methods for byte, int and string values, and checks against a status
 * value.
 */
package com.brirevan.i3launcher;

import android.bluetooth.BluetoothGattCharacteristic;

public interface HeadsetDevice {
    public Integer getBatteryLevel();
    public Integer getMode();
    public Integer getStatusCode();
    public boolean sendByteCommand(byte command);
    public boolean sendIntCommand(int command);

    public boolean sendStringCommand(String command);
    public String getFirmwareVersion();
    /**
     * Listener notified when a GATT characteristic read or write completes.
     */
    interface GattCharacteristicCallback {
        public void onCharacteristicRead(BluetoothGattCharacteristic characteristic);
        public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic);
    }
    boolean writeByteValue(byte value);
    boolean writeIntValue(int value);
    boolean writeStringValue(String value);
    boolean checkByteStatus(byte value);
    boolean checkIntStatus(int value);

}
