package com.brirevan.business.iot.bean.resp;

/**
 * @desc 绑定设备结果：绑定后的设备信息
 */
public class ResponseBinding {
    private String id;
    private String name;
    private String watchH5Url;
    private String mac;
    private String model;
    private String firmwareVersion;
    /** 绑定结果 */
    private int bindingStatus;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWatchH5Url() {
        return watchH5Url;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public int getBindingStatus() {
        return bindingStatus;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }
}
