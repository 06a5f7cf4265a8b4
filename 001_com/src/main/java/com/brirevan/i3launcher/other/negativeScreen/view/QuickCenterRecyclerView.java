/*
 * A RecyclerView that declines a move event when three things hold: the finger is below where it
 * went down, no item is being dragged, and ScrollUtils.canScroll(this, 1) is true. In that case it
 * reports false to ShortcutListenerManager. Every other event reports true and is handled
 * normally.
 */
package com.brirevan.i3launcher.other.negativeScreen.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brirevan.i3launcher.ShortcutListenerManager;
import com.brirevan.i3launcher.ScrollUtils;

/**
 * Description : 负一屏便捷中心的列表
 */
public class QuickCenterRecyclerView extends RecyclerView {

    private boolean curDraggingItem = false; // 是否有快捷应用正在拖动

    private float lastTouchY;

    public QuickCenterRecyclerView(Context context) {
        super(context);
    }

    public QuickCenterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickCenterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCurDraggingItem(boolean curDraggingItem) {
        this.curDraggingItem = curDraggingItem;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded only on ACTION_DOWN, so later moves are compared with the touch-down point
            // rather than with the previous move.
            lastTouchY = event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE && !curDraggingItem
            && ScrollUtils.canScroll(this, 1) && lastTouchY < event.getY()) {
            setContainerCanOutScrollExit(false);
            // Returning false leaves this move unconsumed by the list, so the list does not scroll
            // for it.
            return false;
        }
        setContainerCanOutScrollExit(true);
        return super.onTouchEvent(event);
    }

    private void setContainerCanOutScrollExit(boolean isCanOutScrollExit) {
        ShortcutListenerManager.getInstance().onVisibilityChanged(isCanOutScrollExit);
    }
}
