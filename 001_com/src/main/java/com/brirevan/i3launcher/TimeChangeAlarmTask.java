/*
 * Task that, after a delay from TaskUtils.randomMillisAround(10), fetches the TimeChangeAlarm
 * instance for the application context and calls startTimeChangeAlarm(true); setup and release do
 * nothing.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class TimeChangeAlarmTask extends BaseTask {
    private static final String TAG = "StartTimeChangeAlarmTask";

    public TimeChangeAlarmTask(Context context) {
        super(TAG, context);
    }

    @Override
    public void doTask() {
        enableTimeChangeAlarm();
    }

    @Override
    public void setup() {


    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisAround(10);
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    public void release() {

    }

    @Override
    protected int getDefaultPriority() {
        return 7;
    }

    /**
     * Passes true on every run and keeps no reference to the alarm.
     */
    private void enableTimeChangeAlarm() {
        TimeChangeAlarm alarm = TimeChangeAlarm.getInstance(appContext);
        alarm.startTimeChangeAlarm(true);
    }

    @Override
    protected int getDefaultScene() {
        return 2;
    }
}
