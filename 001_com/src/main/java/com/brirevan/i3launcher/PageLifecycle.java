package com.brirevan.i3launcher;

/**
 * 页面生命周期回调
 */
public interface PageLifecycle {

    /**
     * 注册回调，即添加一些事件监听操作
     * <p>
     * 主题背景切换监听
     * </p>
     */
    void onRegister();

    /**
     * 取消注册回调，即移除一些事件监听操作
     * <p>
     * 移除事件监听
     * </p>
     */
    void onUnregister();

    /**
     * Called when the page resumes. OsV2HomePage forwards it straight to its controller.
     */
    void onResume();

}
