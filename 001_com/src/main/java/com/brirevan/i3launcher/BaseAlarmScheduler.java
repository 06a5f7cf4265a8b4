/*
 * Shared base for the alarm-driven task schedulers. Subclasses decide when a task needs an alarm.
 * This class then either arms an exact ELAPSED_REALTIME_WAKEUP alarm for the task or hands the
 * task to a TaskExecutor. The alarm broadcast carries the task's hash code and this scheduler's
 * hash code as extras, so whatever receives ACTION_ALARM_TASK can route it back to onTimeAlarm.
 * Dispatch chooses run or post on the executor from the task's thread flag, and may hold a wake
 * lock through a short in-process wait.
 */
package com.brirevan.i3launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

/**
 * @file BaseAlarmScheduler.java
 * @Description
 */
public abstract class BaseAlarmScheduler implements Scheduler {

    /**
     * Protected so subclasses can clear it in cancel; scheduleAlarm reads it on every call.
     */
    protected AlarmManager mAlarmManager;
    private Context mContext;
    /**
     * One executor per scheduler instance, built by TaskExecutorFactory when the object is
     * created.
     */
    protected TaskExecutor mExecutor = TaskExecutorFactory.create();

    public BaseAlarmScheduler(Context context) {
        mContext = context;
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Returns true once the alarm is registered, and false if any exception was thrown; the
     * exception is logged, not rethrown. The trigger time is on the elapsed-realtime clock, so
     * wall-clock changes do not move it. Example: a 60000 ms delay at elapsedRealtime 1000000
     * fires at 1060000.
     */
    protected boolean scheduleAlarm(BaseTask task, long realDelayTime) {
        //设置定时
        try {
            // The task hash code is the request code, so arming again for the same task replaces
            // its earlier alarm rather than adding a second one.
            PendingIntent mPendingIntent = createPendingIntent(task.hashCode());
            Logger.debug(getTag(), "scheduler realDelayTime = " + realDelayTime + ", hashCode = " + task.hashCode());
            //发送定时广播
            long triggerAtMillis = SystemClock.elapsedRealtime() + realDelayTime;
            // setExact is used from API 19 on, where set() may batch the alarm and deliver it late.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mAlarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, mPendingIntent);
            } else {
                mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, mPendingIntent);
            }
            return true;
        } catch (Exception e) {
            Logger.error(getTag(), "scheduler error: " + e);
        }
        return false;
    }

    private PendingIntent createPendingIntent(int hashCode) {
        Intent intent = new Intent(TaskConstants.ACTION_ALARM_TASK);
        intent.putExtra(TaskConstants.EXTRA_TASK_HASH_CODE, hashCode);
        intent.putExtra(TaskConstants.EXTRA_SCHEDULER_HASH_CODE, this.hashCode());
        // FLAG_UPDATE_CURRENT with the same action and request code reuses the existing
        // PendingIntent and refreshes its extras, so there is one pending alarm per task hash
        // code.
        return PendingIntent.getBroadcast(mContext, hashCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Hands the task to the executor after realDelayTime ms. A thread flag of 1 selects
     * runTaskDelayed; any other value selects postTaskDelayed.
     */
    protected void dispatchTask(BaseTask task, long realDelayTime) {
        Logger.debug(getTag(), "executeTask : task = " + task.getTaskName() + ", realDelayTime = " + realDelayTime);
        // A wake lock is taken only for waits above one second and up to ALARM_THRESHOLD_MS, so
        // the device stays awake through the in-process delay. Longer waits use alarms instead,
        // and zero-delay dispatches from onTimeAlarm skip the lock. Example: 3000 ms holds the
        // lock for 3000 ms; 800 ms holds none.
        if (realDelayTime > 1000L && realDelayTime <= TaskConstants.ALARM_THRESHOLD_MS) {
            TaskWakeLock.getInstance(mContext).acquireFor(realDelayTime);
        }
        if (1 == task.getTaskThread()) {
            mExecutor.runTaskDelayed(task, realDelayTime);
        } else {
            mExecutor.postTaskDelayed(task, realDelayTime);
        }
    }

    /**
     * Supplies the log tag used by the logging in this class.
     */
    public abstract String getTag();
}
