package com.brirevan.initservice.other.mode.service.base;

/**
 * 带有配置可视化的模式
 *
 */

public interface CommonConfigModeService extends ICommonLifeModeService {

    /**
     * 模式条件检查
     */
    boolean checkMode();

    /**
     * 初始化TAG
     */
    String initTAG();
}
