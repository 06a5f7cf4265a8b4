/*
 * Records one tap on a device and what followed it. That covers the time of the tap, whether a
 * connection was made and when, the device model and address, and whether the detail view was
 * opened. All six values are supplied together through the constructor and can later be replaced
 * through setters; nothing is derived or checked.
 */
package com.brirevan.business.iot.bean.bigdata;

/**
 * 连接过程的数据
 */

public class TouchData {
    private long touchTime;//点击的时间
    private boolean isConnect;//是否连接
    private long connectTime;//连接的时间
    private String deviceModel;//设备对应的型号
    private String macAddress;//被连接设备的MAC地址
    private boolean isEnterDetail;//是否进入详情

    /**
     *
     * @param touchTime 点击的时间
     * @param isConnect 是否连接
     * @param connectTime 连接的时间
     * @param deviceModel 设备对应的型号
     * @param macAddress 被连接设备的MAC地址
     * @param isEnterDetail 是否进入详情
     */
    public TouchData(long touchTime, boolean isConnect, long connectTime, String deviceModel, String macAddress, boolean isEnterDetail) {
        // The arguments are stored exactly as given, with no null or range checks, so a null model
        // or address stays null.
        this.touchTime = touchTime;
        this.isConnect = isConnect;
        this.connectTime = connectTime;
        this.deviceModel = deviceModel;
        this.macAddress = macAddress;
        this.isEnterDetail = isEnterDetail;
    }

    public long getTouchTime() {
        return touchTime;
    }

    public void setTouchTime(long touchTime) {
        this.touchTime = touchTime;
    }

    /**
     * The boolean accessors use JavaBeans is/set naming, so this property is named connect, not
     * isConnect; isEnterDetail likewise maps to enterDetail.
     */
    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public boolean isEnterDetail() {
        return isEnterDetail;
    }

    public void setEnterDetail(boolean enterDetail) {
        isEnterDetail = enterDetail;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public String toString() {
        return "TouchData{" +
                "touchTime=" + touchTime +
                ", isConnect=" + isConnect +
                ", connectTime=" + connectTime +
                ", deviceModel='" + deviceModel + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", isEnterDetail=" + isEnterDetail +
                '}';
    }
}
