/*
 * Turns either a standard long click or a mouse drag with the primary button held into one
 * onLongPress callback. attach installs both listeners on the view and detach removes them. The
 * touch handler records the down point, which the callback can read through getDownPoint. A
 * dragging flag keeps a drag from firing more than once until the gesture ends with up or cancel.
 */
package com.brirevan.i3launcher;

import android.graphics.Point;
import android.support.v4.view.MotionEventCompat;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

public class LongPressHelper {
    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return handleLongClick(v);
        }
    };

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return handleTouch(v, event);
        }
    };

    private final View view;
    private final Callback2 callback;

    /**
     * Last recorded point in view coordinates, truncated to int; set on down and again when a
     * mouse drag starts.
     */
    private int downX;
    private int downY;

    /**
     * True from a drag the callback accepted until the next UP or CANCEL.
     */
    private boolean dragging;

    public LongPressHelper(View view, Callback2 callback) {
        this.view = view;
        this.callback = callback;
    }

    public void attach() {
        view.setOnLongClickListener(longClickListener);
        view.setOnTouchListener(touchListener);
    }

    public void detach() {
        view.setOnLongClickListener(null);
        view.setOnTouchListener(null);
    }

    public boolean handleTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only mouse moves with the primary button pressed and a position different from
                // the recorded point start a drag; finger moves fall through and return false.
                if (MotionEventCompat.isFromSource(event, InputDevice.SOURCE_MOUSE)) {
                    int mask = event.getButtonState();
                    int bit = MotionEvent.BUTTON_PRIMARY;
                    if ((mask & bit) != 0) {
                        if (!dragging && (downX != x || downY != y)) {
                            downX = x;
                            downY = y;
                            // The callback's answer decides both whether this event is consumed
                            // and whether later moves are ignored; e.g. a false return lets a
                            // later move at a new position try again.
                            dragging = callback.onLongPress(v, this);
                            return dragging;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own handling, including
        // long-click detection, still receives it.
        return false;
    }

    public boolean handleLongClick(View v) {
        return callback.onLongPress(v, this);
    }

    /**
     * Copies the last recorded point into the caller's Point, e.g. for use inside onLongPress.
     */
    public void getDownPoint(Point dst) {
        dst.set(downX, downY);
    }

    public interface Callback2 {
        boolean onLongPress(View v, LongPressHelper helper);
    }
}
