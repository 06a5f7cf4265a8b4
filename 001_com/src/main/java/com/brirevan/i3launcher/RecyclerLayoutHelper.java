/*
 * Forwards child attach, detach, scrap, recycle, measure, layout, offset, scroll and size requests
 * to a single RecyclerView.LayoutManager supplied at construction. The pieces combine into a
 * layout pass. addMeasuredView fetches, adds and measures the view for an adapter position, the
 * margin-inclusive size getters report its footprint, and layoutChild places it.
 */
package com.brirevan.i3launcher;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * @category 封装 RecyclerView.LayoutManager 的子节点布局与回收操作
 */

public class RecyclerLayoutHelper {

    /**
     * Every method delegates to this manager, which is never replaced after construction.
     */
    private RecyclerView.LayoutManager layoutManager;

    public RecyclerLayoutHelper(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void attachChildView(View child) {
        layoutManager.attachView(child);
    }

    public void detachChildView(View child) {
        layoutManager.detachView(child);
    }

    /**
     * Unlike detachChildView, this hands the view to the recycler's scrap so it can be reused in a
     * later layout pass.
     */
    public void detachAndScrapChildView(View child, RecyclerView.Recycler recycler) {
        layoutManager.detachAndScrapView(child, recycler);
    }

    public void detachAndScrapAllChildren(RecyclerView.Recycler recycler) {
        layoutManager.detachAndScrapAttachedViews(recycler);
    }

    /**
     * 回收指定 View
     */
    public void recycleChildView(View child, RecyclerView.Recycler recycler) {
        recycler.recycleView(child);
    }

    /**
     * 移除并回收所有的孩子节点
     */
    public void removeAndRecycleAllChildren(RecyclerView.Recycler recycler) {
        layoutManager.removeAndRecycleAllViews(recycler);
    }

    /**
     * 孩子节点个数
     */
    public int getChildCount() {
        return layoutManager.getChildCount();
    }

    /**
     * 适配器中的列表项个数
     */
    public int getItemCount() {
        return layoutManager.getItemCount();
    }

    /**
     * 获取指定位置的节点，添加并测量它
     */
    public View addMeasuredView(int pos, RecyclerView.Recycler recycler) {
        // The recycler supplies a view bound to adapter position pos, which may be reused or newly
        // created.
        View child = recycler.getViewForPosition(pos);
        layoutManager.addView(child);
        // Zero extra used width and height means only the child's own margins and decorations
        // reduce the space it is measured against.
        layoutManager.measureChildWithMargins(child, 0, 0);
        return child;
    }

    /**
     * 布局子节点
     */
    public void layoutChild(View child, int left, int top, int right, int bottom) {
        // The coordinates describe the outer box including margins; the manager insets them by
        // margins and decorations when placing the view.
        layoutManager.layoutDecoratedWithMargins(child, left, top, right, bottom);
    }

    /**
     * 按位于当前屏幕的位置来获取子节点
     */
    public View getChildAt(int pos) {
        // pos indexes the currently attached children, not the adapter; getPosition maps a child
        // back to its adapter position.
        return layoutManager.getChildAt(pos);
    }

    /**
     * 获取子节点在适配器中的位置
     */
    public int getPosition(View child) {
        return layoutManager.getPosition(child);
    }

    /**
     * 获取子节点的布局宽度（包括 margin）
     */
    public int getDecoratedWidthWithMargins(View child) {
        // The cast needs MarginLayoutParams, which RecyclerView.LayoutParams extends. Example: a
        // decorated measured width of 100 with left margin 8 and right margin 12 gives 120.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return layoutManager.getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    /**
     * 获取子节点的布局高度（包括 margin）
     */
    public int getDecoratedHeightWithMargins(View child) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return layoutManager.getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }

    /**
     * 布局宽度
     */
    public int getLayoutWidth() {
        return layoutManager.getWidth();
    }

    /**
     * 布局高度
     */
    public int getLayoutHeight() {
        return layoutManager.getHeight();
    }

    public void offsetChildrenHorizontal(int dx) {
        // Shifts every attached child by dx pixels without a new layout pass.
        layoutManager.offsetChildrenHorizontal(dx);
    }

    public void offsetChildrenVertical(int dy) {
        layoutManager.offsetChildrenVertical(dy);
    }

    /**
     * 请求布局管理器重新布局
     */
    public void requestLayout() {
        layoutManager.requestLayout();
    }

    public void startSmoothScroll(RecyclerView.SmoothScroller smoothScroller) {
        layoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * 移除所有的孩子节点
     */
    public void removeAllChildren() {
        layoutManager.removeAllViews();
    }
}
