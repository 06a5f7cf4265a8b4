/*
 * Gives every IHeadset.ConnectStateListener callback an empty body, so a subclass overrides only
 * the events it needs, as the forwarder in HeadsetManager does. Being abstract, it is used only
 * through subclasses.
 */
package com.brirevan.i3launcher;

import android.bluetooth.BluetoothDevice;

import com.brirevan.headset.protocol.IHeadset;

public abstract class HeadsetConnectStateAdapter implements IHeadset.ConnectStateListener {
    @Override
    public void onBluetoothClosed() {

    }

    @Override
    public void onConnecting2(BluetoothDevice device) {

    }

    @Override
    public void onBleConnected2(BluetoothDevice device, String headsetFirmwareVersion) {

    }

    @Override
    public void onConnected2(BluetoothDevice device, boolean fastConn) {

    }

    @Override
    public void onConnectFailed(BluetoothDevice device) {

    }

    @Override
    public void onDisconnected2(BluetoothDevice device) {

    }

    @Override
    public void onBleDisconnected(BluetoothDevice device) {

    }

    @Override
    public void onBleConnectFailed(BluetoothDevice device) {

    }
}
