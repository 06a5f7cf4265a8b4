package com.brirevan.initservice.other.mode.service.longbattery.net.bean;

import java.util.List;

/**
 * 查询长续航状态的请求体。
 */
public class GetLongBatteryLifeStatusRequest {

    private List<String> watchIds;

    public void setWatchIds(List<String> watchIds) {
        this.watchIds = watchIds;
    }

    @Override
    public String toString() {
        return "GetLongBatteryLifeStatusRequest{"
                + "watchIds=" + watchIds
                + '}';
    }
}
