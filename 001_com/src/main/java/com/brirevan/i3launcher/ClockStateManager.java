/*
 * Keeps, in memory only, whether the clock face is on and a time stored with it, as one
 * process-wide instance. getInstance creates it under a class lock on first use and keeps the
 * context from that first call; contexts passed later are ignored.
 */
package com.brirevan.i3launcher;

import android.content.Context;

/**
 * description: 保存表盘开关状态及对应时间的单例
 *
 */

public class ClockStateManager {

    private static ClockStateManager instance;
    private boolean clockOn;
    private Context context;
    private long clockTime;
    private static final String TAG = "launcher clockState";
    private ClockStateManager(Context context){
        this.context=context;
    }

    public static ClockStateManager getInstance(Context context){
        if(instance==null){
            synchronized (ClockStateManager.class){
                if(instance==null){
                    instance=new ClockStateManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isClockOn() {
        return clockOn;
    }

    public void setClockOn(boolean clockOn) {
        this.clockOn = clockOn;
    }

    public long getClockTime() {
        return clockTime;
    }

    public void setClockTime(long clockTime) {
        this.clockTime = clockTime;
    }
}
