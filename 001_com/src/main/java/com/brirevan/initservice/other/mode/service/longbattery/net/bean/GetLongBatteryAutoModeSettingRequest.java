package com.brirevan.initservice.other.mode.service.longbattery.net.bean;

/**
 * 查询长续航自动模式设置的请求体。
 */
public class GetLongBatteryAutoModeSettingRequest {

    private String watchId;

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    @Override
    public String toString() {
        return "GetLongBatteryAutoModeSettingRequest{"
                + "watchId=" + watchId
                + '}';
    }
}
