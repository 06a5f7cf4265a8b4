/*
 * Declares the single entry point for reporting whether a mode may run.
 */
package com.brirevan.initservice.other.mode.base;

import com.brirevan.initservice.other.mode.module.Mode;

public interface IModeView {
    // 准备运行目标模式
    void preparedToRun(Mode target, boolean runCondition);
}
