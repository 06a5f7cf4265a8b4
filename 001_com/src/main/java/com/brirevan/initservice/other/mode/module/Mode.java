/*
 * Lists the device modes and binds each one to a priority number, a string key, the ModeConfig
 * holding its settings and the CommonModeService that runs its lifecycle. Each constant builds its
 * config and service once, when the enum class is initialized. So every caller that reaches a mode
 * through getService() or getModeConfig() shares the same instance and any state that service
 * keeps, such as its context and init flag. toString returns the key, which for every constant
 * here equals name().
 */
package com.brirevan.initservice.other.mode.module;

import com.brirevan.initservice.other.mode.config.base.ModeConfig;
import com.brirevan.initservice.other.mode.config.impl.ClassConfig;
import com.brirevan.initservice.other.mode.config.impl.HighTempConfig;
import com.brirevan.initservice.other.mode.config.impl.LongBatteryConfig;
import com.brirevan.initservice.other.mode.config.impl.NormalConfig;
import com.brirevan.initservice.other.mode.config.impl.OfficialDisableConfig;
import com.brirevan.initservice.other.mode.config.impl.PowerSaveConfig;
import com.brirevan.initservice.other.mode.config.impl.SleepModeConfig;
import com.brirevan.initservice.other.mode.config.impl.WatchLongEnduranceConfig;
import com.brirevan.initservice.other.mode.config.impl.WatchLossConfig;
import com.brirevan.initservice.other.mode.service.base.CommonModeService;
import com.brirevan.initservice.other.mode.service.base.NormalModeServiceImpl;
import com.brirevan.initservice.other.mode.service.classmode.ClassModeServiceImpl;
import com.brirevan.initservice.other.mode.service.highTemp.HighTempServiceImpl;
import com.brirevan.initservice.other.mode.service.longbattery.LongBatteryServiceImpl;
import com.brirevan.initservice.other.mode.service.official_disable.OfficialDisableServiceImpl;
import com.brirevan.initservice.other.mode.service.powersave.PowerSaveModeServiceImpl;
import com.brirevan.initservice.other.mode.service.sleep.SleepModeServiceImpl;
import com.brirevan.initservice.other.mode.service.watchlongendurance.WatchLongEnduranceServiceImpl;
import com.brirevan.initservice.other.mode.service.watchloss.WatchLossServiceImpl;

/**
 * 模式枚举，存放相关模式配置
 *
 */

public enum Mode {

    /** 普通模式 */
    NORMAL(0, "NORMAL", new NormalConfig(), new NormalModeServiceImpl()),

    /** 续航模式 */
    WATCH_LONG_ENDURANCE(1, "WATCH_LONG_ENDURANCE", new WatchLongEnduranceConfig(), new WatchLongEnduranceServiceImpl()),

    /** 长电量模式 */
    LONG_BATTERY_MODE(2, "LONG_BATTERY_MODE", new LongBatteryConfig(), new LongBatteryServiceImpl()),

    /** 定时模式 */
    SLEEP_MODE(3, "SLEEP_MODE", new SleepModeConfig(), new SleepModeServiceImpl()),

    /** 置静音模式 */
    OFFICIAL_DISABLE_MODE(4, "OFFICIAL_DISABLE_MODE", new OfficialDisableConfig(), new OfficialDisableServiceImpl()),

    /** 课堂模式  */
    CLASS_MODE(5, "CLASS_MODE", new ClassConfig(), new ClassModeServiceImpl()),

    /** 省电模式 */
    POWER_SAVE(6, "POWER_SAVE", new PowerSaveConfig(), new PowerSaveModeServiceImpl()),

    /** 高温模式 */
    HIGH_TEMP(7, "HIGH_TEMP", new HighTempConfig(), new HighTempServiceImpl()),

    /** 防丢模式 */
    WATCH_LOSS(8, "WATCH_LOSS", new WatchLossConfig(), new WatchLossServiceImpl());

    /** 模式优先级 */
    private final int priority;
    /** 模式对应的Key */
    private final String modeName;
    /** 模式对应的Setting配置信息 */
    private final ModeConfig modeConfig;
    /** 模式对应的生命周期Service */
    private final CommonModeService service;

    /**
     * Priority is an explicit argument, not ordinal(). Today the values 0 to 8 follow declaration
     * order, but reordering the constants leaves each priority unchanged.
     */
    Mode(int priority, String modeName, ModeConfig modeConfig, CommonModeService service) {
        this.priority = priority;
        this.modeName = modeName;
        this.modeConfig = modeConfig;
        this.service = service;
    }

    public String getModeName() {
        return this.modeName;
    }


    public int getPriority() {
        return priority;
    }

    public ModeConfig getModeConfig() {
        return modeConfig;
    }

    /**
     * Returns the raw CommonModeService shared by all users of this constant; for NORMAL, its
     * checkMode throws IllegalStateException and its createPresenter returns null.
     */
    public CommonModeService getService() {
        return service;
    }

    @Override
    public String toString() {
        return modeName;
    }
}
