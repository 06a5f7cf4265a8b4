/*
 * Holds a scanned address, a connection flag and a text value. Equality and hashing use the
 * address alone, so a map or set keeps one entry per address, and an entry also compares equal to
 * a BluetoothDevice with that address.
 */
package com.brirevan.i3launcher;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的设备最新  deviceId存储表.
 */
public class CachedDevice {
    private String address;
    boolean connected;
    /**
     * HeadsetScanner stores the parsed advertised device id here as text, or CONNECTED_IN_SESSION
     * as "-2", not a signal strength.
     */
    String rssi;
    public CachedDevice(String address , boolean connected, String rssi){
        this.address = address;
        this.connected = connected;
        this.rssi = rssi;
    }
    public CachedDevice(String address,String rssi){
        this.address = address;
        this.connected = connected;
        this.rssi = rssi;
    }
    public CachedDevice(){
        
    }
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    @Override
    public int hashCode() {
        // A null address, as left by the no-argument constructor, makes hashCode and equals throw.
        return address.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CachedDevice){
            return address.equals(((CachedDevice)obj).getAddress());
        }
        if (obj instanceof BluetoothDevice){
            return address.equals(((BluetoothDevice)obj).getAddress());
        }
        return false;
    }
}
