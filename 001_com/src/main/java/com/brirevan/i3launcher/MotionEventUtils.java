package com.brirevan.i3launcher;

import android.view.MotionEvent;

/**
 * 触摸事件坐标（第一个触点，相对于所在 View）
 */
public class MotionEventUtils {

    public static float getX(MotionEvent event) {
        return event.getX();
    }

    public static float getY(MotionEvent event) {
        return event.getY();
    }
}
