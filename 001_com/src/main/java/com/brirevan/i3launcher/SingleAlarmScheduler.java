/*
 * Scheduler that keeps at most one alarm armed at a time. Short delays go straight to the
 * executor. A long-delayed task becomes the current alarmed task, or waits in a queue ordered by
 * remaining delay while an alarm is pending. When the alarm fires, the current task is dispatched
 * and the queue is drained: each task now within ALARM_THRESHOLD_MS is dispatched, until the first
 * one that still needs an alarm becomes the new current task. Every entry point synchronizes on
 * the instance, so the flag, the current task and the queue change together.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 分发和调度Task, 同一时间多任务采用队列优先级排序, 一个Task对应一个AlarmInstance
 * 优点: AlarmInstance不会为冲突, 对系统运行的影响比较小
 * 缺点: 延时的Task会等待更长的执行时间
 *
 * @file SingleAlarmScheduler.java
 */
public class SingleAlarmScheduler extends BaseAlarmScheduler {

    public static final String TAG = "Task-AlarmScheduler";

    /**
     * The task whose alarm is armed; cleared on each alarm callback and on cancel.
     */
    private BaseTask mCurrentTask;
    /**
     * Tasks waiting while an alarm is already armed, with the smallest remaining delay first.
     */
    private PriorityQueue<BaseTask> mPendingTasks;

    private static final AtomicReference<SingleAlarmScheduler> sInstance = new AtomicReference<>();
    /**
     * True while an alarm is armed; while it is set, new long-delayed tasks are queued instead of
     * arming another alarm.
     */
    private boolean mIsAlarmSet = false;

    public static SingleAlarmScheduler getInstance(Context context) {
        for (; ; ) {
            SingleAlarmScheduler instance = sInstance.get();
            if (instance != null) {
                return instance;
            }
            instance = new SingleAlarmScheduler(context);
            if (sInstance.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    public SingleAlarmScheduler(Context context) {
        super(context);
        // The capacity of 32 only sizes the initial backing array; the queue grows past it.
        mPendingTasks = new PriorityQueue<>(32, new Comparator<BaseTask>() {
            @Override
            public int compare(BaseTask o1, BaseTask o2) {
                return compareTasks(o1, o2);
            }

            public int compareTasks(BaseTask t1, BaseTask t2) {
                // Tasks are ordered by the remaining delay read at comparison time. Example: tasks
                // with 8000 and 20000 ms left poll the 8000 one first.
                long delay1 = t1.getRemainingDelay();
                long delay2 = t2.getRemainingDelay();
                return delay1 > delay2 ? 1 : delay1 < delay2 ? -1 : 0;
            }
        });
    }

    @Override
    public synchronized void addTask(BaseTask task, long realDelayTime) {
        if (task == null) {
            Logger.error(TAG, "addTask: task is null");
            return;
        }
        if (realDelayTime <= TaskConstants.ALARM_THRESHOLD_MS) {
            dispatchTask(task, realDelayTime);
        } else {
            if (mIsAlarmSet) {
                mPendingTasks.add(task);
                Logger.debug(TAG, "add task to cache name = " + task.getTaskName());
            } else {
                // If arming fails, the flag stays false, so the next long-delayed task tries to
                // arm its own alarm instead of being queued.
                mIsAlarmSet = scheduleAlarm(task, realDelayTime);
                Logger.debug(TAG, "task alarm : isAlarmNow = " + mIsAlarmSet);
            }
        }
    }

    @Override
    protected boolean scheduleAlarm(BaseTask task, long realDelayTime) {
        // Recorded before arming so onTimeAlarm can match the incoming hash code against it.
        mCurrentTask = task;
        return super.scheduleAlarm(task, realDelayTime);
    }

    @Override
    public synchronized void onTimeAlarm(int hashCode) {
        // Cleared first: whatever fired, no alarm is armed until the loop below arms one.
        mIsAlarmSet = false;
        // A hash code that does not match the current task dispatches nothing, but the current
        // task is still dropped and the queue is still drained.
        if (mCurrentTask != null && mCurrentTask.hashCode() == hashCode) {
            dispatchTask(mCurrentTask, 0);
        }
        mCurrentTask = null;
        while (!mPendingTasks.isEmpty()) {
            BaseTask cacheTask = mPendingTasks.poll();
            if (cacheTask == null) {
                Logger.debug(TAG, "onTimeAlarm : cache task is null");
            } else {
                long realDelayTime = cacheTask.getRemainingDelay();
                // Example with the 5000 ms threshold: a queued task with 3000 ms left is
                // dispatched with that delay and the loop continues. A task with 9000 ms left gets
                // the alarm and stops the loop, leaving the rest queued.
                if (realDelayTime > TaskConstants.ALARM_THRESHOLD_MS) {
                    mIsAlarmSet = scheduleAlarm(cacheTask, realDelayTime);
                    Logger.debug(TAG, "task onTimeAlarm : isAlarmNow = " + mIsAlarmSet);
                    break;
                } else {
                    dispatchTask(cacheTask, realDelayTime);
                }
            }
        }
    }

    @Override
    public synchronized void cancel() {
        mPendingTasks.clear();
        mCurrentTask = null;
        mAlarmManager = null;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
