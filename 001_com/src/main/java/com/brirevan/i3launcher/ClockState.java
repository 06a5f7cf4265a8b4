/*
 * Process-wide singleton that holds whether the clock is shown and a clock time as plain fields,
 * with no persistence or change notification. It keeps the context passed to the first getInstance
 * call.
 */
package com.brirevan.i3launcher;

import android.content.Context;

/**
 * @description 时钟状态管理
 */
public class ClockState {

    private static final String TAG = "launcher clockState";

    private static ClockState INSTANCE;

    private Context context;

    private long clockTime;

    private boolean clockShown;

    private ClockState(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation: later calls return the first instance and ignore their context
     * argument.
     */
    public static ClockState getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ClockState.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ClockState(context);
                }
            }
        }
        return INSTANCE;
    }

    public boolean isClockShown() {
        return clockShown;
    }

    public void setClockShown(boolean clockShown) {
        this.clockShown = clockShown;
    }

    public long getClockTime() {
        return clockTime;
    }

    public void setClockTime(long l) {
        clockTime = l;
    }
}
