package com.brirevan.smartpowersave.heat.net.bean;

/**
 * 智能续航用户设置（ISmartPowerSaveHttp.getUserSetting 的返回）
 */
public class SpsUserBean {
}
