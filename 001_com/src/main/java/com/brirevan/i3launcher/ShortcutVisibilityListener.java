package com.brirevan.i3launcher;

/**
 * description: 负一屏商业模块常用功能显隐监听
 */

public interface ShortcutVisibilityListener {

    /**
     * 显隐状态变化回调
     * @param isVisible 当前是否可见
     */
    void onVisibilityChanged(boolean isVisible);
}
