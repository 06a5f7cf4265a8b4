package com.brirevan.business.iot.bean;

/**
 * 打开设备 H5 页面时携带的设备信息（以 JSON 传递）
 */
public class StartH5Bean {

    private String id;

    private String deviceName;

    private String url;

    private String mac;

    private String model;

    /** 连接状态，1 为已连接 */
    private int connectState;

    /** 打开来源：101 弹窗/触碰连接，102 事件通知/桌面卡片 */
    private int intentFlag;

    private String firmwareVersion;

    private int type;

    private int deviceType;

    private int majorDeviceClass;

    private int deviceClass;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getConnectState() {
        return connectState;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public int getIntentFlag() {
        return intentFlag;
    }

    public void setIntentFlag(int intentFlag) {
        this.intentFlag = intentFlag;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getMajorDeviceClass() {
        return majorDeviceClass;
    }

    public void setMajorDeviceClass(int majorDeviceClass) {
        this.majorDeviceClass = majorDeviceClass;
    }

    public int getDeviceClass() {
        return deviceClass;
    }

    public void setDeviceClass(int deviceClass) {
        this.deviceClass = deviceClass;
    }

    @Override
    public String toString() {
        return "StartH5Bean{id=" + id + ", deviceName=" + deviceName + ", mac=" + mac + ", model=" + model
                + ", connectState=" + connectState + ", intentFlag=" + intentFlag + "}";
    }
}
