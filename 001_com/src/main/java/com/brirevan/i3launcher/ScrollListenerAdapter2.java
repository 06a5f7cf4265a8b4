/*
 * Forwards RecyclerView scroll events to a ScrollCallback, and also reports, once per finger drag,
 * the first scroll that follows the start of the drag.
 */
package com.brirevan.i3launcher;

import android.support.v7.widget.RecyclerView;

/**
 * 描述:滚动监听，记录手指拖动状态
 */
public class ScrollListenerAdapter2 extends RecyclerView.OnScrollListener {

    private boolean wasDragging;
    private ScrollCallback callback;

    public ScrollListenerAdapter2(ScrollCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (callback != null) {
            callback.onScrolled(recyclerView, dx, dy);
        }
        // Runs after the plain onScrolled callback; clearing the flag first makes onDragSettled
        // fire only once until the next DRAGGING state.
        if (wasDragging && callback != null) {
            wasDragging = false;
            callback.onDragSettled();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) { super.onScrollStateChanged(recyclerView,newState);
        if (callback != null) {
            callback.onStateChanged(recyclerView, newState);
        }
        // 手指拖动中
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            wasDragging = true;
        } else {
            // 其他状态直接重置
            wasDragging = false;
        }
    }

    /**
     * All hooks default to empty bodies, so a subclass overrides only what it needs.
     */
    abstract public static class ScrollCallback {

        /**
         * 拖动后的首次滚动回调
         * */
        public void onDragSettled() {
        }

        /**
         * 滚动状态变化
         */
        public void onStateChanged(RecyclerView recyclerView, int newState) {
        }

        /**
         * 滚动实时回调
         */
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
