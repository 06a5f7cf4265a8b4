/*
 * Declares the public headset API: connection control, state and battery queries, and listener
 * setters for discovery, connection changes, control results and battery level.
 * HeadsetConnectManager drives ConnectStateListener and BatteryLevelListener, always on the main
 * thread.
 */
package com.brirevan.headset.protocol;

import android.bluetooth.BluetoothDevice;

import com.brirevan.i3launcher.HeadsetDevice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IHeadset {

    /**
     * These numbers differ from HeadsetConnectManager's constants with the same names, so the two
     * sets of values can't be mixed.
     */
    int DISCONNECTED = 0x0;
    int CONNECTED = 0x1;
    int CONNECTING = 0x2;
    int CONNECT_FAILED = 0x3;

    @Retention(RetentionPolicy.SOURCE)
    @interface ConnectStatus {
    }

    int DATA_CHANNEL_HFP = 0x0;
    int DATA_CHANNEL_A2DP = 0x1;
    int DATA_CHANNEL_BLE = 0x2;
    int DATA_CHANNEL_SPP = 0x03;

    @Retention(RetentionPolicy.SOURCE)
    @interface DataChannel {
    }

    int getBatteryLevel();

    int getBondState();

    /**
     * 连接指定设备
     */
    void connect(BluetoothDevice device);

    void disconnect(BluetoothDevice device);

    BluetoothDevice getDevice();

    void setFoundListener(FoundListener listener);

    void setConnectStateChangeListener(ConnectStateListener listener);

    void setControlListener(ControlListener listener);

    void setOnBatteryLevelChangeListener(BatteryLevelListener listener);

    int getConnectState();

    HeadsetDevice getHeadsetInfo();

    void release();

    void close();

    interface FoundListener {
        void onDeviceFound(BluetoothDevice device);
    }

    interface ConnectStateListener {

        /**
         * 连接过程通知
         */
        void onConnecting2(BluetoothDevice device);

        /**
         * HeadsetConnectManager passes true only the first time a device ever connects, based on a
         * persisted per-device flag.
         */
        void onConnected2(BluetoothDevice device, boolean onceConnected);

        /**
         * bt未连接
         */
        void onDisconnected2(BluetoothDevice device);

        void onConnectFailed(BluetoothDevice device);

        /**
         * HeadsetConnectManager passes an empty string for mac.
         */
        void onBleConnected2(BluetoothDevice device, String mac);

        void onBleDisconnected(BluetoothDevice device);

        void onBleConnectFailed(BluetoothDevice device);

        /**
         * 只是通知蓝牙关闭
         */
        void onBluetoothClosed();
    }

    interface ControlListener {
        @Deprecated
        void onStatusChanged(Integer result);

        void onResultReceived(Integer result);

        void onErrorReceived(Integer errorCode);
    }


    interface BatteryLevelListener {
        void onBatteryLevelChanged(BluetoothDevice device, int battery);
    }
}
