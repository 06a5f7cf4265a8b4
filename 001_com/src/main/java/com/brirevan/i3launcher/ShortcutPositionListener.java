package com.brirevan.i3launcher;

/**
 * description: 负一屏商业模块常用功能位置变化监听
 */

public interface ShortcutPositionListener {

    /**
     * 入口位置发生变化
     * @param from 起始位置
     * @param to 目的位置
     */
    void onPositionChanged(int from, int to);

    /**
     * 入口编辑状态变化
     * @param isEditing 是否进入编辑状态
     */
    void onEditModeChanged(boolean isEditing);
}
