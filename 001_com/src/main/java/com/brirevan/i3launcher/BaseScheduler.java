/*
 * Base for the timers behind SchedulerManager: it keeps the schedule type, the callback to fire
 * and the most recent task passed to scheduleTask. Subclasses override scheduleTask and cancelTask
 * to do the actual timing and call back with scheduleType.
 */
package com.brirevan.i3launcher;

import com.brirevan.im.core.common.LogTag;

/**
 * 心跳调度任务
 */
 class BaseScheduler {

    private static final String TAG = LogTag.tag("BaseTimerScheduler");



    /**
     * 调度类型
     */
    protected int scheduleType;

    /**
     * 调度任务回调接口
     */
    protected SchedulerManager.ScheduleCallback schedulerCallback;

    /**
     * 当前心跳调度任务
     */
    volatile BaseSchedulerTask waitSchedulerTask;


    protected BaseScheduler(int scheduleType, SchedulerManager.ScheduleCallback schedulerCallback) {
        this.scheduleType = scheduleType;
        this.schedulerCallback = schedulerCallback;
    }



    /**
     * 心跳调度
     */
    public boolean scheduleTask(BaseSchedulerTask task) {
        if (task == null) {
            Logger.error(TAG, "scheduler task is null.");
            return false;
        }
        // Volatile because it is written by the scheduling caller and read from the timer thread;
        // each call replaces it, and nothing here clears it, not even cancelTask.
        waitSchedulerTask = task;
        return true;
    }





    /**
     * 当前计划任务完成后调用
     */
    void onTaskDone() {
        Logger.debug(TAG, "task scheduler done ,waitSchedulerTask: " + waitSchedulerTask);
    }

    /**
     * 取消当前发送的心跳计划任务
     */
    void cancelTask() {
    }

    BaseSchedulerTask getWaitSchedulerTask() {
        return waitSchedulerTask;
    }
}
