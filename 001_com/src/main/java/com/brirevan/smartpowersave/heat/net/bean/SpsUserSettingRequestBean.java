package com.brirevan.smartpowersave.heat.net.bean;

/**
 * 查询智能续航用户设置的请求体（ISmartPowerSaveHttp.getUserSetting）
 */
public class SpsUserSettingRequestBean {

    private final String watchId;

    public SpsUserSettingRequestBean(String watchId) {
        this.watchId = watchId;
    }
}
