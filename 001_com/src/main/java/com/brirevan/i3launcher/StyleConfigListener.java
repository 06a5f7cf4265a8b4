package com.brirevan.i3launcher;

/**
 * 风格配置变化监听接口
 * 当OS为Junior或者Primary变化时候，本可视化界面也会相应的切换
 * 这是一个观察者模式的接口定义，用于在UI风格配置发生变化时进行回调
 *例如：
 * 监听背景图标的变化{@link BackgroundManager.BackgroundChangeListener#onBackgroundChanged()}
 * 监听OS配置变化{@link StyleConfigListener#onConfigChanged()}
 * 监听启动模式变化{@link com.brirevan.initservice.other.mode.base.OnModeChangedCallBack#onModeChanged(Mode)}
 * 以此来对页面的风格及时更新
 */
public interface StyleConfigListener {

    /**
     * 当UI风格配置发生变化时调用此方法
     * <p>
     * 实现类需要在此方法中处理UI更新逻辑，以响应配置的变化
     * 当OS配置（junior / primary）发生变化
     * </p>
     */
    void onConfigChanged();

}
