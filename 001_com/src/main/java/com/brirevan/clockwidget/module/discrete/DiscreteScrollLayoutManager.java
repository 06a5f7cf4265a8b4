package com.brirevan.clockwidget.module.discrete;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 一行排开的条目，由 DiscreteScrollView 吸附到中间
 */
public class DiscreteScrollLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public DiscreteScrollLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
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
        return getWidth();
    }

    /**
     * 子 View 中心到本控件中心的距离，以子 View 的尺寸为单位：0 在正中，±1 在相邻位置
     */
    public float getCenterOffset(View child) {
        float childCenterX = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
        int size = getDecoratedMeasuredWidth(child);
        if (size == 0) {
            return 0;
        }
        return (childCenterX - getWidth() / 2f) / size;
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
