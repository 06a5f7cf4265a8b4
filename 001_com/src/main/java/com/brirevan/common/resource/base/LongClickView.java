/*
 * Turns raw touches into a click or a long click and consumes every gesture it receives. A down
 * event records the start point and posts a delayed long-press message to a handler; moving beyond
 * the slop, lifting the finger, cancelling or any other action removes that message. On finger up
 * a click fires only if the finger stayed within the slop and no long press fired, and the click
 * is also posted to the EventBus with its touch point.
 */
package com.brirevan.common.resource.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.brirevan.i3launcher.ClickEvent;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.MotionEventUtils;

import java.lang.ref.WeakReference;

/**
 * 长按view
 */

public class LongClickView extends View {

    private static final String TAG = "LongClickView";
    private static final int MSG_LONG_PRESS = 102;

    /**
     * Hold time in ms before a long click, also re-checked as the minimum elapsed time when the
     * message arrives.
     */
    private static final int LONG_PRESS_DELAY_MS = 200;

    public LongClickView(Context context) {
        this(context, null);
    }

    public LongClickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Twice the platform slop, so small finger drift does not cancel a press.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masked, so secondary-pointer down and up events reach the default branch and cancel the
        // pending long press.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                // A finger lifted before 200 ms gives a click, and the pending long press is then
                // removed.
                dispatchClick((int) event.getX(), (int) event.getY());
                cancelPendingLongPress();
                break;
            case MotionEvent.ACTION_CANCEL:
            default:
                cancelPendingLongPress();
        }
        // Returning true for every event keeps the whole gesture coming to this view after the
        // down.
        return true;
    }

    public void setOnLongClickListener(OnViewLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setOnClickListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnViewLongClickListener {
        void onLongClick();
    }

    public interface OnViewClickListener {
        void onClick();
    }

    private void dispatchClick(int x, int y) {
        if (!moved && !longPressTriggered) {
            if (clickListener != null) {
                clickListener.onClick();
            }
            EventBus.getDefault().post(new ClickEvent(x, y));
        }
    }

    private boolean moved;

    private int touchSlop;

    private void handleTouchDown(MotionEvent event) {
        moved = false;
        longPressTriggered = false;
        downX = MotionEventUtils.getX(event);
        downY = MotionEventUtils.getY(event);
        scheduleLongPress();
    }

    private void handleTouchMove(MotionEvent event) {
        float deltaX = downX - MotionEventUtils.getX(event);
        float deltaY = downY - MotionEventUtils.getY(event);
        // Each axis is checked separately; once either passes the slop, the gesture can no longer
        // click or long-click.
        if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
            cancelPendingLongPress();
            moved = true;
        }
    }

    /**
     * Suppresses the click of the current gesture only; the next down clears it, and a pending
     * long press still fires.
     */
    public void cancelClick() {
        moved = true;
    }

    private Handler handler = new LongClickHandler(this);
    private OnViewLongClickListener longClickListener;
    private OnViewClickListener clickListener;
    private float downX;
    private float downY;
    private boolean longPressTriggered;

    /**
     * Holds the view weakly, so a queued message does not keep a detached view alive; messages for
     * a collected view are dropped.
     */
    static class LongClickHandler extends Handler {

        private final WeakReference<LongClickView> viewRef;

        public LongClickHandler(LongClickView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            LongClickView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LONG_PRESS:
                    // The down time was boxed as a Long in msg.obj and is unboxed here.
                    view.dispatchLongClick(((long) msg.obj));
                    break;
                default:
                    break;
            }
        }
    }

    private void scheduleLongPress() {
        // Removing first keeps at most one long-press message pending.
        handler.removeMessages(MSG_LONG_PRESS);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_LONG_PRESS, System.currentTimeMillis()), LONG_PRESS_DELAY_MS);
    }

    private void cancelPendingLongPress() {
        handler.removeMessages(MSG_LONG_PRESS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears every queued message so no long click fires after the view leaves the window.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void dispatchLongClick(long downTime) {
        // Fires only if at least 200 ms passed since the time carried by the message; setting
        // longPressTriggered suppresses the click on finger up.
        if (longClickListener != null && System.currentTimeMillis() - downTime >= LONG_PRESS_DELAY_MS) {
            longPressTriggered = true;
            longClickListener.onLongClick();
        }
    }
}
