package com.brirevan.clockwidget.module.discrete;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 一行（或一列）排开的条目，由 DiscreteScrollView 吸附到中间；滚动方向和到中心的距离交给 DSVOrientation
 */
public class DiscreteScrollLayoutManager extends LinearLayoutManager {

    private final DSVOrientation.OrientationHelper orientationHelper;
    private final Point center = new Point();
    private boolean scrollEnabled = true;

    public DiscreteScrollLayoutManager(Context context, DSVOrientation orientation) {
        super(context, orientation == DSVOrientation.HORIZONTAL ? HORIZONTAL : VERTICAL, false);
        orientationHelper = orientation.createHelper();
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && orientationHelper.isHorizontal();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && orientationHelper.isVertical();
    }

    public View getFirstChild() {
        return getChildAt(0);
    }

    public View getLastChild() {
        return getChildAt(getChildCount() - 1);
    }

    /**
     * 两侧各多排的距离：一屏
     */
    public int getExtraLayoutSpace() {
        return orientationHelper.selectOffset(getWidth(), getHeight());
    }

    /**
     * 子 View 中心到本控件中心的距离，以子 View 的尺寸为单位：0 在正中，±1 在相邻位置
     */
    public float getCenterOffset(View child) {
        center.set(getWidth() / 2, getHeight() / 2);
        float childCenterX = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
        float childCenterY = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
        int size = orientationHelper.selectPosition(getDecoratedMeasuredWidth(child), getDecoratedMeasuredHeight(child));
        if (size == 0) {
            return 0;
        }
        return orientationHelper.calculateDistance(center, childCenterX, childCenterY) / size;
    }

    /**
     * 平滑滚到 position，并停在正中
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
