/*
 * Turns ItemTouchHelper swipes into horizontal scrolling of the item view rather than moving it
 * away, so an item can be slid open to reveal content beside it and stays open up to
 * maxRevealWidth. Huge threshold and escape velocity keep a swipe from counting as complete. State
 * is carried across onChildDraw calls: the starting scroll when dX is 0, and the scroll and dX on
 * the first frame after release.
 */
package com.brirevan.i3launcher;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 左右滑动列表项时滚动itemView以露出隐藏内容，滚动距离不超过maxRevealWidth
 */

public class SwipeRevealCallback extends ItemTouchHelper.SimpleCallback {

    private final int maxRevealWidth;

    private int initialScrollX;
    private int moveStartScrollX;
    private float swipeStartDx;
    private boolean isFirstMove;

    public SwipeRevealCallback(int maxRevealWidth) {
        // No drag directions; swipe directions 12 are ItemTouchHelper.LEFT (4) plus RIGHT (8).
        super(0, 12);
        this.maxRevealWidth = maxRevealWidth;
    }

    // 不支持拖动换位
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    // 滑动逃逸速度设为极大值，避免快速滑动时触发滑出
    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return Integer.MAX_VALUE;
    }

    // 滑动阈值设为极大值，避免滑出
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return Integer.MAX_VALUE;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    // 绘制时根据滑动距离滚动itemView
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // dX of 0 marks rest, so the scroll is captured there and later dragging is relative to
        // it.
        if (dX == 0) {
            initialScrollX = viewHolder.itemView.getScrollX();
            isFirstMove = true;
        }
        if (isCurrentlyActive) {
            if (viewHolder.itemView.getScrollX() >= 0)
                viewHolder.itemView.scrollTo(initialScrollX + (int) -dX, 0);
        } else {
            if (isFirstMove) {
                isFirstMove = false;
                moveStartScrollX = viewHolder.itemView.getScrollX();
                swipeStartDx = dX;
            }
            if (viewHolder.itemView.getScrollX() >= maxRevealWidth) {
                viewHolder.itemView.scrollTo(Math.max(initialScrollX + (int) -dX, maxRevealWidth), 0);
            } else {
                // dX shrinks toward 0 while the item settles, so scroll is scaled by
                // dX/swipeStartDx; for example, a start scroll of 60 with swipeStartDx -60 and dX
                // -30 gives 30.
                viewHolder.itemView.scrollTo((int) (moveStartScrollX * dX / swipeStartDx), 0);
            }
        }
    }

    // 交互结束时将滚动位置限制在0到maxRevealWidth之间
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs once the interaction ends, keeping the final scroll between 0 and maxRevealWidth.
        if (viewHolder.itemView.getScrollX() > maxRevealWidth) {
            viewHolder.itemView.scrollTo(maxRevealWidth, 0);
        } else if (viewHolder.itemView.getScrollX() < 0) {
            viewHolder.itemView.scrollTo(0, 0);
        }
    }
}
