package com.brirevan.i3launcher;

import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;

/**
 * <p>
 * 模块开关改变监听器
 * </p>
 */

public interface ModuleSwitchListener {

    /**
     * 模块开关改变回调
     *
     * @param dbModuleSwitch 数据库模块开关对象
     */
    void onModuleSwitchChanged(DbModuleSwitch dbModuleSwitch);
}
