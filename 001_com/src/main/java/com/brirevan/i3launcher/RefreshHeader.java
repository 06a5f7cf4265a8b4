package com.brirevan.i3launcher;

import com.brirevan.ui.widget.ptrrefresh.layout.BaseFrameLayout;

/**
 * 下拉刷新头部：BaseFrameLayout 在刷新的各个阶段回调
 */
public interface RefreshHeader {

    /**
     * 回到初始位置，恢复初始状态
     */
    void onReset(BaseFrameLayout frame);

    /**
     * 开始下拉（离开初始位置）
     */
    void onRefreshPrepare(BaseFrameLayout frame);

    /**
     * 松手后开始刷新
     */
    void onRefreshBegin(BaseFrameLayout frame);

    /**
     * 刷新结束
     *
     * @param isSuccessful 刷新是否成功
     */
    void onRefreshComplete(BaseFrameLayout frame, boolean isSuccessful);

    /**
     * 下拉位置变化
     *
     * @param status BaseFrameLayout.STATUS_*
     */
    void onPositionChange(BaseFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
