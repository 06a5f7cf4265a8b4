package com.brirevan.smartpowersave.heat.net.bean;

/**
 * 智能续航用户设置（ISmartPowerSaveHttp.getUserSetting 的返回）：开关 1 为开启
 */
public class SpsUserBean {

    private int smartPowerSaveSwitch;

    public int getSmartPowerSaveSwitch() {
        return smartPowerSaveSwitch;
    }
}
