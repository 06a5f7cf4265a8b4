/*
 * A NestedScrollView that watches intercepted touches and calls a listener once per gesture when
 * movement turns out more vertical than horizontal. ACTION_DOWN records the start point, arms the
 * flag and stops the scrollbar from fading. ACTION_MOVE turns fading back on and, while armed,
 * compares travel from the start point on each axis, firing onSwipe and disarming until the next
 * down. Every event still goes to the superclass, so normal scrolling is unchanged.
 */
package com.brirevan.more;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomNestScrollView extends NestedScrollView {
    private static final String TAG = "CustomNestScrollView";
    private int                 touchSlop;
    int downX;
    int downY;
    boolean swipeArmed = false;

    public CustomNestScrollView(Context context) {
        super(context);
        initTouchSlop();
    }

    public CustomNestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public CustomNestScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    public void initTouchSlop() {
        // Twice the platform's scaled touch slop for this context's display.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            swipeArmed = true;
            setScrollbarFadingEnabled(false);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            setScrollbarFadingEnabled(true);
            int moveX = (int) ev.getX();
            int moveY = (int) ev.getY();
            // There is no minimum distance, only the axis comparison. Example: down at (100,100)
            // and move to (103,110) gives 10 > 3, so the listener fires. A move to (110,103) does
            // not fire.
            if (Math.abs(moveY - downY) > Math.abs(moveX - downX) && swipeArmed) {
                if (swipeListener != null) {
                    swipeListener.onSwipe();
                }
                swipeArmed = false;
            }
        }
        // Interception is still decided by NestedScrollView; the listener call above never changes
        // the result.
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnEventListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    private OnSwipeListener swipeListener = null;

    public interface OnSwipeListener {
        void onSwipe();
    }
}
