package com.brirevan.i3launcher;

/**
 * 包名: com.brirevan.i3launcher
 * 描述: 拖动监听
 */
public interface DragListener {

    /**
     * 开始拖动app
     */
    void onDragStart();

    /**
     * 拖动状态改变
     */
    void onDragStateChanged(int state);

    /**
     * 拖动结束
     */
    void onDragEnd();
}
