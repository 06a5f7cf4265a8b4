/*
 * Declares what the mode manager offers: picking, checking and resetting the running mode, and
 * reading the current, last and prepared modes along with the current config.
 */
package com.brirevan.initservice.other.mode.base;

import com.brirevan.initservice.other.mode.config.ModeConfig;
import com.brirevan.initservice.other.mode.module.Mode;

public interface IBaseMode {

    // 从禁用模式准备好的队列里选择一个模式执行
    void runTargetModeFromPreparedList(boolean fromBoot);

    // 检查模式并运行模式
    void checkMode(int reason, Mode... target);

    // 重置模式如果为正在运行的模式
    void resetModeIfRunning(int reason, Mode target);

    // 获取当前配置
    ModeConfig getCurrentConfig();

    // 获取当前正在运行的模式
    Mode getCurrentMode();

    // 获取上一次运行的模式
    Mode getLastMode();

    // 是否准备好的数据中
    boolean isModePrepared(Mode mode);

    // 校园长续航是否准备好的数据中
    boolean isLongBatteryPrepared();
}
