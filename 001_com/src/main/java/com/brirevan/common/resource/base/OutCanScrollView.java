/*
 * A ScrollView that keeps its parent from stealing a drag until the content sits at an edge the
 * caller has enabled; then it lets the parent take the gesture. On ACTION_DOWN it records the
 * scroll offset and blocks parent interception. On each ACTION_MOVE, onTouchEvent compares offsets
 * around super's handling of the move and decides whether to release the parent. The setters
 * choose which edges count, and whether movement is measured since the press or within the current
 * move.
 */
package com.brirevan.common.resource.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.brirevan.i3launcher.ScrollUtils;

public class OutCanScrollView extends ScrollView {

    private static final String TAG = "OutCanScrollView";

    private boolean canOutScrollTop;
    private boolean canOutScrollBottom;
    private boolean onlyOutScrollEdge;

    /**
     * Scroll offset captured at ACTION_DOWN; it is only compared when onlyOutScrollEdge is set.
     */
    private int lastScrollY;

    public OutCanScrollView(Context context) {
        this(context, null);
    }

    public OutCanScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutCanScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setCanOutScrollTop(boolean canOutScrollTop) {
        this.canOutScrollTop = canOutScrollTop;
    }

    public void setCanOutScrollBottom(boolean canOutScrollBottom) {
        this.canOutScrollBottom = canOutScrollBottom;
    }

    public void setCanOnlyOutScrollEdge(boolean canOnlyOutScrollEdge) {
        this.onlyOutScrollEdge = canOnlyOutScrollEdge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
        ViewParent parent = getParent();
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Recorded so onTouchEvent can tell whether the view has scrolled at all since the
            // press.
            lastScrollY = getScrollY();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        return onInterceptTouchEvent;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Whatever value a child passes, the parent always receives true, so a child's request
        // never re-enables interception above this view.
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Read before super handles the event, so comparing it with newY shows whether this move
        // scrolled the content.
        int i = getScrollY();
        boolean onTouchEvent = super.onTouchEvent(event);
        if (action == MotionEvent.ACTION_MOVE) {
            int newY = getScrollY();
            ViewParent parent = getParent();
            if (parent != null) {
                boolean isCanOutScroll = false;
                // With the flag, any scroll since the press keeps the gesture. Example: pressed at
                // 200 and dragged to 0, later moves have i=0, which differs from 200, so the
                // parent never gets the gesture.
                if (onlyOutScrollEdge) {
                    isCanOutScroll = (i != lastScrollY);
                } else {
                    // Without the flag, only scrolling caused by this very move keeps the gesture.
                    // Example: at the top with offset 0, a drag that leaves the offset at 0
                    // releases the parent.
                    isCanOutScroll = (i != newY);
                }

                if (((canOutScrollTop && ScrollUtils.isScrolledToTop(this, 1))
                        || (canOutScrollBottom && ScrollUtils.isScrolledToBottom(this, 1))) && !isCanOutScroll) {
                    // Reached only when the view is at an enabled edge and has not scrolled, so an
                    // outer container can continue the drag.
                    parent.requestDisallowInterceptTouchEvent(false);
                } else {
                    // Re-sent on every other move, which also re-blocks the parent after an
                    // earlier release if the content scrolls again.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }

        }

        return onTouchEvent;
    }
}
