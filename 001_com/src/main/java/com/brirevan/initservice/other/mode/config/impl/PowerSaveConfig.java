/*
 * Extends CommonForbidConfig for power-save mode: its own property name, key and clock dial, SIM
 * status hidden and the right page locked. The network flags return 0 while the mode runs and 1 on
 * exit.
 */
package com.brirevan.initservice.other.mode.config.impl;

/**
 * Description : 省电模式接口实现类
 * <p>
 */
public class PowerSaveConfig extends CommonForbidConfig {

    @Override
    public String getPropertyValue() {
        return "power_save";
    }

    @Override
    public String[] getRelatedProperty() {
        return new String[]{"persist.sys.setting_savepower"};
    }

    @Override
    public int isShowSimCardStatusInClockFragment() {
        return 0;
    }

    @Override
    public int closeNetworkWhenRun() {
        return 0;
    }

    @Override
    public String getClockType() {
        return "POWER_SAVE_DIAL";
    }

    @Override
    public int openNetworkWhenExit() {
        return 1;
    }

    @Override
    public int rightPageScrollable() {
        return 0;
    }

}
