/*
 * Holds the outcome of one connection attempt: when it happened, in which scene, whether it
 * succeeded, how long it took, and which model and address were involved. It is a plain mutable
 * record with no persistence. The nested Scene and ConnectResult constants give the codes that
 * secene and connectResult carry.
 */
package com.brirevan.business.iot.bean.bigdata;

/**
 * 连接结果数据
 */

public class ConnectData {

    private long timeStamp;
    // 连接结果 0失败 1成功
    private int connectResult;
    // 哪个阶段的连接 1快速连接 2设备管理连接 3关闭发现连接
    private int secene;
    private long connectTimeUse;
    // 被连接的设备型号
    private String deviceModel;
    // 连接上的设备的MAC地址
    private String macAddress;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getConnectResult() {
        return connectResult;
    }

    public void setConnectResult(int connectResult) {
        this.connectResult = connectResult;
    }

    public int getSecene() {
        return secene;
    }

    public void setSecene(int secene) {
        this.secene = secene;
    }

    public long getConnectTimeUse() {
        return connectTimeUse;
    }

    public void setConnectTimeUse(long connectTimeUse) {
        this.connectTimeUse = connectTimeUse;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * timeStamp is quoted as if it were a string even though it is a long, so a value of 5 prints
     * as timeStamp='5'.
     */
    @Override
    public String toString() {
        return "ConnectData{" +
                "timeStamp='" + timeStamp + '\'' +
                ", connectResult=" + connectResult +
                ", secene=" + secene +
                ", connectTimeUse=" + connectTimeUse +
                ", deviceModel='" + deviceModel + '\'' +
                ", macAddress='" + macAddress + '\'' +
                '}';
    }

    /**
     * Values for secene, the codes 1 to 3 listed on that field. The setter stores any int, so
     * nothing here limits the field to these three codes.
     */
    public interface Scene {
        int FAST_ENTER = 1;
        int DEVICE_MANAGER = 2;
        int CLOSE_DISCOVERY = 3;
    }

    public interface ConnectResult {
        int FAILURE = 0;
        int SUCCESS = 1;
    }
}
