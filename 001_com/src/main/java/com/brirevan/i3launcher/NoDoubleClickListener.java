/*
 * Forwards a click to onValidClick only if more than two seconds have passed since the last
 * forwarded click.
 */
package com.brirevan.i3launcher;

import android.view.View;

import java.util.Calendar;

/**
 * Description : Prevent fast clicking
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final String TAG = "NoDoubleClickListener";

    public static final int CLICK_INTERVAL_MS = 2000;
    private long lastClickTime = 0;

    @Override
    public void onClick(final View view) {
        final Calendar currentTime = Calendar.getInstance();
        final long time = currentTime.getTimeInMillis();
        final long dis = time - lastClickTime;

        // The test is strictly greater, so a click exactly 2000 ms later is still dropped.
        // Rejected clicks leave lastClickTime unchanged, and the first click always passes because
        // lastClickTime starts at 0.
        if (dis > CLICK_INTERVAL_MS) {
            lastClickTime = time;
            onValidClick(view);
        } else {
            Logger.debug(TAG, "onClick: click interval less than " + CLICK_INTERVAL_MS);
        }
    }

    protected abstract void onValidClick(final View view);
}
