package com.brirevan.business.iot.bean.bigdata;

/**
 * 设备绑定上报数据
 */

public class BondData {

    // 被绑定的设备型号
    private String deviceModel;
    // 被绑定设备的MAC地址
    private String macAddress;
    private int deviceType;
    // 是否绑定 1绑定
    private int isBond;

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

    public int getDeviceType() {
        return deviceType;
    }

    public int getIsBond() {
        return isBond;
    }

    public void setIsBond(int isBond) {
        this.isBond = isBond;
    }

    @Override
    public String toString() {
        return "BondData{deviceModel='" + deviceModel + "', macAddress='" + macAddress + "', deviceType="
                + deviceType + ", isBond=" + isBond + "}";
    }
}
