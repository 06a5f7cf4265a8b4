/*
 * Ignores clicks that come less than intervalMillis (800 ms by default) after the last accepted
 * one, and forwards the rest to onSingleClick.
 */
package com.brirevan.i3launcher;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private static final String TAG = "FastClickListener";

    public static final int DEFAULT_INTERVAL = 800;

    private long lastClickTime;

    private long intervalMillis = DEFAULT_INTERVAL;

    public DebouncedClickListener() {
    }

    public DebouncedClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click passes.
        long interval = Math.abs(clickTime - lastClickTime);
        if (interval < intervalMillis) {
            Logger.debug(TAG, "onClick:点击太快了,interval=" + interval);
            return;
        }
        onSingleClick(v);
        // Updated only for accepted clicks, so rejected taps do not extend the wait.
        lastClickTime = clickTime;
    }
    
    protected abstract void onSingleClick(View view);
}
