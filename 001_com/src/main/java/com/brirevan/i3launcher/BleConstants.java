/*
 * Shared tags, int type codes and broadcast names for BLE events. The three characteristic entries
 * come in tag and type pairs numbered 1 to 3. The connection, MTU, services and RSSI entries have
 * a tag only.
 */
package com.brirevan.i3launcher;

/**
 * Description：蓝牙常量
 */
public class BleConstants {

    /**
     * Characteristic发生改变时type
     */
    public static final int CHARACTERISTIC_CHANGED_TYPE = 1;
    /**
     * Characteristic发生改变的tag
     */
    public static final String CHARACTERISTIC_CHANGED = "CharacteristicChanged";
    /**
     * Characteristic读取时的type
     */
    public static final int CHARACTERISTIC_READ_TYPE = 2;
    /**
     * Characteristic读取时的tag
     */
    public static final String CHARACTERISTIC_READ = "CharacteristicRead";

    /**
     * Characteristic写入时的type
     */
    public static final int CHARACTERISTIC_WRITE_TYPE = 3;

    /**
     * Characteristic写入时的tag
     */
    public static final String CHARACTERISTIC_WRITE = "CharacteristicWrite";

    /**
     * 连接状态改变的tag
     */
    public static final String CONNECTION_STATE_CHANGE = "ConnectionStateChange";


    /**
     * MTU改变的tag
     */
    public static final String MTU_CHANGED="MtuChanged";

    public static final String SERVICES_DISCOVERED = "ServicesDiscovered";
    public static final String READ_REMOTE_RSSI = "ReadRemoteRssi";

    // 蓝牙设备状态改变的广播
    public static final String WORK_STATE_ACTION = "ACTION_WORK_STATE_CHANGE";
    /**
     * Extra keys grouped with WORK_STATE_ACTION. Each value is a bare key with no package prefix,
     * unlike BT_CONNECTED_ACTION below.
     */
    public static final String EXTRA_WORK_STATE_DATA = "EXTRA_WORK_STATE_CHANGE_DATA";
    public static final String EXTRA_DEVICE_MODEL = "EXTRA_DEVICE_MODEL";
    public static final String EXTRA_MAC_ADDRESS = "EXTRA_MAC_ADDRESS";

    // 上送蓝牙连接状态
    public static final String BT_CONNECTED_ACTION = "com.brirevan.datacenter.ACTION_IOT_BT_CONNECTED";

}
