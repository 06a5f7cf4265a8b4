package com.brirevan.smartpowersave.heat.net.bean;

/**
 * 智能续航设置推送的回执：手表、发起设置的手机、更新类型与开关状态
 */
public class SpsUserSettingPushCallbackBean {

    private String watchId;
    private String mobileId;
    private int updateType;
    private int smartPowerSaveSwitch;

    public SpsUserSettingPushCallbackBean(String watchId, String mobileId, int updateType, int smartPowerSaveSwitch) {
        this.watchId = watchId;
        this.mobileId = mobileId;
        this.updateType = updateType;
        this.smartPowerSaveSwitch = smartPowerSaveSwitch;
    }
}
