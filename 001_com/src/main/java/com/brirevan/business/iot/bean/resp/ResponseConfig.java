package com.brirevan.business.iot.bean.resp;

import com.brirevan.business.iot.bean.DbIotDeviceInfo;

import java.util.List;

/**
 * @desc 设备配置：配置版本号与各型号设备信息
 */
public class ResponseConfig {
    private int version;
    private List<DbIotDeviceInfo> iotDevices;

    public int getVersion() {
        return version;
    }

    public List<DbIotDeviceInfo> getIotDevices() {
        return iotDevices;
    }
}
