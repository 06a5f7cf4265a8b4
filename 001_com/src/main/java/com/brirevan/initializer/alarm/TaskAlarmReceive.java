/*
 * Receives the task alarm broadcast and passes the task hash code to the scheduler from
 * SchedulerProvider. register must be called first, because the receiver is registered at run time
 * for this single action. onReceive drops broadcasts with another action, and those whose
 * scheduler_hash_code differs from the current scheduler's hashCode, so alarms from another
 * scheduler instance are ignored.
 */
package com.brirevan.initializer.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.i3launcher.SchedulerProvider;

import static com.brirevan.i3launcher.Logger.error;
import static com.brirevan.i3launcher.Logger.info;
import static com.brirevan.i3launcher.Logger.warning;

/**
 * 间隔性延时任务Alarm定时接收器
 */
public class TaskAlarmReceive extends BroadcastReceiver {
    public static final String TAG = "Task-TaskAlarmReceive";

    public void register(Context context) {
        info(TAG, "register");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brirevan.alarm.task.action");
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            error(TAG, "intent is null");
            return;
        }
        info(TAG, "onReceive: action =" + intent.getAction());
        if (!"com.brirevan.alarm.task.action".equals(intent.getAction())) {
            warning(TAG, "not com.brirevan.alarm.task.action");
            return;
        }
        // A missing extra reads as -1, which matches only if the scheduler's hashCode is itself
        // -1.
        int num = intent.getIntExtra("scheduler_hash_code", -1);
        if (num != SchedulerProvider.getScheduler(context.getApplicationContext()).hashCode()) {
            warning(TAG, "not same scheduler task");
            return;
        }
        // A missing task_hash_code is passed on as -1, and onTimeAlarm decides what happens with
        // it.
        int taskHashCode = intent.getIntExtra("task_hash_code", -1);
        SchedulerProvider.getScheduler(context).onTimeAlarm(taskHashCode);

    }
}
