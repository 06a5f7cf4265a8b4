/*
 * Timer that fires the schedule callback through a Handler on its own background thread.
 * scheduleTask stores the task and posts a delayed message for the task's delay time. The handler
 * thread then calls onSchedule with the scheduleType, followed by onTaskDone. cancelTask drops any
 * pending message.
 */
package com.brirevan.i3launcher;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.brirevan.im.core.common.LogTag;

/**
 * 基于Handler的任务调度
 */
 class HandlerScheduler extends BaseScheduler {

    private static final String TAG9 = LogTag.tag("HandlerScheduler");


    /**
     * 心跳任务
     */
    private static final int MSG_HEARTBEAT = 1;


    /**
     * 调度使用的handler
     */
    private Handler handler;


    HandlerScheduler(int scheduleType, SchedulerManager.ScheduleCallback schedulerCallback) {
        super(scheduleType, schedulerCallback);
        initHandler();
    }

    private void initHandler(){
        // Each instance starts its own thread in the constructor; SchedulerManager builds one
        // instance per schedule type, two in all.
        HandlerThread handlerThread = new HandlerThread("timer-scheduler-thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Logger.info(TAG9, "receive heartbeat handler");
                if (schedulerCallback != null) {
                    schedulerCallback.onSchedule(scheduleType);
                }else{
                    Logger.warning(TAG9,"schedulerCallback is null");
                }
                onTaskDone();
            }
        };
    }

    @Override
    public boolean scheduleTask(BaseSchedulerTask task) {
        super.scheduleTask(task);
        if (waitSchedulerTask != null && handler != null) {
            try {
                // Earlier pending messages are not removed here; SchedulerManager.schedule calls
                // cancel before it schedules again.
                handler.sendMessageDelayed(handler.obtainMessage(MSG_HEARTBEAT), waitSchedulerTask.getDelayTime());
            } catch (Exception e) {
                Logger.error(TAG9, "handler scheduler error: " + e);
            }
        } else {
            Logger.error(TAG9, "handler scheduler waitSchedulerTask or mHandler is null");
        }
        return true;
    }

    @Override
    public void cancelTask() {
        if (waitSchedulerTask == null) {
            Logger.debug(TAG9, "scheduleTask is null"); return;
        }
        // Removes every pending heartbeat message of this handler; a message already being handled
        // still runs to the end.
        handler.removeMessages(MSG_HEARTBEAT);
        super.cancelTask();
    }
}
