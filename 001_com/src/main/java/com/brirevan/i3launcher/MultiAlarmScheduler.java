/*
 * Scheduler that gives every long-delayed task its own alarm. Delays up to ALARM_THRESHOLD_MS go
 * straight to the executor. Longer ones are stored in a map keyed by task hash code, and an alarm
 * is armed for each task. When an alarm broadcast arrives, onTimeAlarm looks up the hash code,
 * removes the entry and dispatches the task with no further delay. After cancel discards the map,
 * scheduling and alarm callbacks only log and return.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 分发和调度Task, 同一时间创建多个AlarmMangager, 每个Task都创建AlarmInstance
 * 优点: 尽快执行Task
 * 缺点: 同一时间内过多的AlarmInstance容易和系统运行冲突市场AlarmManager执行会有延时
 *
 * @file MultiAlarmScheduler.java
 */
public class MultiAlarmScheduler extends BaseAlarmScheduler {

    public static final String TAG = "Task-MultiAlarmScheduler";

    /**
     * Tasks awaiting their alarm, keyed by hashCode. cancel sets this to null, and the null checks
     * below depend on that.
     */
    private SparseArray<BaseTask> mTasks = new SparseArray<>();

    private static final AtomicReference<MultiAlarmScheduler> sInstance = new AtomicReference<>();

    /**
     * Lock-free lazy singleton. Racing callers may each build an instance, but only the one that
     * wins compareAndSet is kept; losers loop and return the winner.
     */
    public static MultiAlarmScheduler getInstance(Context context) {
        for (; ; ) {
            MultiAlarmScheduler instance = sInstance.get();
            if (instance != null) {
                return instance;
            }
            instance = new MultiAlarmScheduler(context);
            if (sInstance.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    public MultiAlarmScheduler(Context context) {
        super(context);
    }

    @Override
    public synchronized void addTask(BaseTask task, long realDelayTime) {
        if (task == null) {
            Logger.error(TAG, "addTask: task is null");
            return;
        }
        // Example with the 5000 ms threshold: a 5000 ms delay is dispatched now, while 5001 ms
        // gets an alarm.
        if (realDelayTime <= TaskConstants.ALARM_THRESHOLD_MS) {
            dispatchTask(task, realDelayTime);
        } else {
            boolean isSchedulerDelay = scheduleAlarm(task, realDelayTime);
            Logger.debug(TAG, "task alarm : isScheduler = " + isSchedulerDelay);
        }
    }

    @Override
    protected boolean scheduleAlarm(BaseTask task, long realDelayTime) {
        if (mTasks == null){
            Logger.warning(TAG, "scheduler : mBaseTaskSparseArray is null");
            return false;
        }
        // Stored before the alarm is armed so the callback can find the task. A task with the same
        // hash code replaces the earlier entry.
        mTasks.put(task.hashCode(), task);
        return super.scheduleAlarm(task, realDelayTime);
    }

    @Override
    public synchronized void onTimeAlarm(int hashCode) {
        if (mTasks == null) {
            Logger.warning(TAG, "onTimeAlarm : mBaseTaskSparseArray is null");
            return;
        }
        // The entry is removed before dispatch, so a repeated broadcast for the same hash code
        // finds nothing and only logs.
        BaseTask task = mTasks.get(hashCode, null);
        if (task != null) {
            mTasks.remove(hashCode);
            dispatchTask(task, 0);
        } else {
            Logger.debug(TAG, "onTimeAlarm : no task hashCode = " + hashCode);
        }
    }

    @Override
    public synchronized void cancel() {
        if (mTasks != null) {
            mTasks.clear();
            mTasks = null;
        }
        mAlarmManager = null;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
