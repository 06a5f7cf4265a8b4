/*
 * Runs the subclass click handler only when more than 2000 ms have passed since the last accepted
 * click; rejected clicks don't reset the timer.
 */
package com.brirevan.i3launcher;

import android.view.View;

import java.util.Calendar;

/**
 * 默认2秒内不重复触发点击事件的防抖动OnClickListener
 */
public abstract class DebouncedClickListener2 implements View.OnClickListener {

    public static final int CLICK_INTERVAL_MS = 2 * 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long curTime = Calendar.getInstance().getTimeInMillis();
        if (curTime - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = curTime;
            onDebouncedClick(v);
        }
    }

    protected abstract void onDebouncedClick(View v);
}
