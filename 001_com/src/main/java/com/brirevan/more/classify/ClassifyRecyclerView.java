/*
 * A grid RecyclerView that passes list-scroll state to its AppItemRelativeLayout2 item views and
 * turns off the overscroll effect. The constructor adds a scroll listener that calls
 * notifyVisibleItemsIdle each time scrolling stops. notifyVisibleItemsScrolling and
 * notifyAllChildren are only called from outside this class. All three notify methods cast the
 * layout manager to GridLayoutManager, so one must be set before any of them runs.
 */
package com.brirevan.more.classify;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.more.widget.AppItemRelativeLayout2;
import com.brirevan.ui.widget.scalablecontainer.AppRecyclerView;

/**
 * 分类用的 RecyclerView
 */

public class ClassifyRecyclerView extends AppRecyclerView {
    private static final String TAG = "ClassifyRecyclerView";

    public ClassifyRecyclerView(Context context) {
        this(context, null);
    }

    public ClassifyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassifyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only the change to idle is handled; the dragging and settling states do nothing here.
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case SCROLL_STATE_IDLE:
                        notifyVisibleItemsIdle();
                        break;
                }
            }
        });

        // OVER_SCROLL_NEVER removes the edge glow shown when the list is pulled past either end.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * 通知所有正在可显示区域的（AppItemRelativeLayout2的）item进入 init 的状态
     */
    public void notifyVisibleItemsIdle() {

        View view;
        RecyclerView.ViewHolder holder;

        final LayoutManager layoutManager = getLayoutManager();

        // These are adapter positions, the same kind findViewHolderForAdapterPosition expects in
        // the loop below.
        final int firstPos = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        final int lastPos = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();

        // NO_POSITION (-1) is returned when nothing is visible, for example when the adapter is
        // empty, so no item is notified.
        if (firstPos == RecyclerView.NO_POSITION || lastPos == RecyclerView.NO_POSITION) {
            return;
        }

        if (firstPos > lastPos) {
            return;
        }
        for (int i = firstPos; i <= lastPos; i++) {
            // A holder can be null for a position that is not laid out or has adapter changes
            // pending; such positions are skipped. With first 4 and last 7, positions 4 to 7 are
            // checked.
            holder = findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView != null) {
                view = holder.itemView;
                // Item views of any other type are left alone.
                if (view instanceof AppItemRelativeLayout2) {
                    ((AppItemRelativeLayout2) view).onListIdle();
                }
            }
        }
    }

    /**
     * 通知全部子item进入init状态
     */
    public void notifyAllChildren() {
        GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();

        // This counts the child views attached to the layout manager, not adapter items, so i is a
        // child index and attached views that are off screen are reset too.
        int count = layoutManager.getChildCount();
        View view;
        for (int i = 0; i < count; i++) {
            view = layoutManager.getChildAt(i);
            if (view instanceof AppItemRelativeLayout2) {
                ((AppItemRelativeLayout2) view).resetToInitState();
            }
        }
    }

    /**
     * 通知所有正在可显示区域的（AppItemRelativeLayout2的）item进入 isScrolling 的状态
     */
    public void notifyVisibleItemsScrolling() {

        View view;
        RecyclerView.ViewHolder holder;

        final LayoutManager layoutManager = getLayoutManager();

        final int firstPos = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        final int lastPos = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();

        if (firstPos == RecyclerView.NO_POSITION || lastPos == RecyclerView.NO_POSITION) {
            return;
        }

        if (firstPos > lastPos) {
            return;
        }
        for (int i = firstPos; i <= lastPos; i++) {
            // Same lookup as in notifyVisibleItemsIdle, but each matching item gets
            // onListScrolling.
            holder = findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView != null) {
                view = holder.itemView;
                if (view instanceof AppItemRelativeLayout2) {
                    ((AppItemRelativeLayout2) view).onListScrolling();
                }
            }
        }
    }

}
