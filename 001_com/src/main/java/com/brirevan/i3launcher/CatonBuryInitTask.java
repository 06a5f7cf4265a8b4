/*
 * Schedules DateChangeHandler with the application context when the task runs. The task keeps no
 * fields, and setup and release do nothing.
 */
package com.brirevan.i3launcher;

import android.content.Context;

/**
 * description：初始化卡顿埋点任务
 */

public class CatonBuryInitTask extends BaseTask {

    private static final String TASK_NAME = "InitCatonBuryTask";

    public CatonBuryInitTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {

    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomSecondsInRange(2, 3);
    }

    @Override
    protected int getDefaultScene() {
        return 2;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 8;
    }

    @Override
    public void doTask() {
        // This task only triggers the call; how scheduling and any repeats work is decided inside
        // DateChangeHandler.schedule.
        DateChangeHandler.schedule(appContext);
    }

    @Override
    public void release() {

    }
}
