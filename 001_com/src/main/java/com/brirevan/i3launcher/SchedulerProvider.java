package com.brirevan.i3launcher;

import android.content.Context;

/**
 * @file SchedulerProvider.java
 * @Description
 */
public class SchedulerProvider {

    public static Scheduler getScheduler(Context context) {
        // Every caller gets the same MultiAlarmScheduler singleton.
        return MultiAlarmScheduler.getInstance(context);
    }
}
