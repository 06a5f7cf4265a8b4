package com.brirevan.business.iot.bean.req;

/**
 * @desc 绑定设备请求
 */
public class RequestBind extends RequestBasic {
    private String mac;
    private String model;
    private String firmwareVersion;
    /** 绑定方式 */
    private int bindType;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }
}
