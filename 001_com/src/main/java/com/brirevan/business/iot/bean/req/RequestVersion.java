package com.brirevan.business.iot.bean.req;

/**
 * @desc 按本地配置版本查询设备配置
 */
public class RequestVersion {
    private int version;

    public void setVersion(int version) {
        this.version = version;
    }
}
