package com.brirevan.i3launcher;

/**
 * <p>
 * 模块开关管理类
 * </p>
 */

public interface ModuleSwitchManager extends Registrable {

    /**
     * 启用模块开关管理
     */
    void setEnabled(boolean enabled);

    /**
     * 注册模块id，用于监听该模块开关的变化
     *
     * @param resourceIds 模块id
     * @param callback    监听器
     */
    void registerModules(final int[] resourceIds, final ModuleSwitchListener callback);

    /**
     * 添加模块开关变化监听器
     *
     * @param resourceIds 模块id
     * @param callback 监听器
     */
    void addModuleSwitchListener(final int[] resourceIds, ModuleSwitchListener callback);

    /**
     * 移除模块开关变化监听器
     *
     * @param callback 监听器
     */
    void removeModuleSwitchListener(ModuleSwitchListener callback);

    /**
     * 添加同步完成回调
     *
     * @param callback 回调监听器
     */
    void addCallback(FinishCallback callback);

    /**
     * 移除同步完成回调
     *
     * @param callback 回调监听器
     */
    void removeCallback(FinishCallback callback);
}
