/*
 * Declares the callbacks a list adapter implements for touch handling. They cover keeping a
 * selected position, reacting to presses, clicks, long clicks and attached views, and deciding
 * where a dragged view lands relative to a target and whether a move is allowed. Positions are
 * adapter positions, and NO_POSITION marks the absence of a selection.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.VelocityTracker;
import android.view.View;

public interface ItemTouchCallback {

    /**
     * The adapters here accept this value in setSelectedPosition to clear the selection.
     */
    int NO_POSITION = -1;

    /**
     * 设置选中项
     */
    void setSelectedPosition(int position, boolean isNeedNotify);

    /**
     * 获取选中的项
     */
    int getSelectedPosition();

    /**
     * 根据坐标和落点进行位置判断
     */
    int calculateDropTarget(
            View dragView,
            View targetView,
            int left,
            int top,
            VelocityTracker velocityTracker,
            int fromPosition,
            int toPosition
    );

    /**
     * 获取位置缩放因子
     */
    float getScaleFactor(Context context);

    /**
     * item被添加
     */
    void onItemAttached(int position, View view);

    /**
     * 处理item被点击
     */
    void onItemClick(RecyclerView recyclerView, int position);

    /**
     * 处理view被添加
     */
    void onItemViewAttached(RecyclerView recyclerView, int position, View view);

    /**
     * item被长按
     */
    void onItemLongClick(RecyclerView recyclerView, int position);

    /**
     * View是否可被选中
     */
    boolean isViewSelectable(int position, View view);

    /**
     * View被按下
     */
    void onItemPressed(RecyclerView recyclerView, int position);

    /**
     * item被移除
     */
    void onItemDismissed(int position);

    /**
     * 更新是否拖动
     */
    void setDragging(boolean isDragging);

    /**
     * 判断是否是被允许的拖动
     */
    boolean canMoveTo(int position, int targetPosition);

    /**
     * 释放选中项目
     */
    void clearSelection();
}
