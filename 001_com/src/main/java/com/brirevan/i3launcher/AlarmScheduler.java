/*
 * Runs one waiting scheduler task per instance through the system alarm service. scheduleTask
 * either fires at once for a zero delay or sets an exact wakeup alarm. The alarm's broadcast
 * carries an action suffixed with the schedule type, and the inner receiver registered by the
 * constructor catches it. Firing calls the scheduler callback with the schedule type, then
 * onTaskDone, then broadcasts a trigger intent carrying the same type. waitSchedulerTask,
 * pendingIntent and the callback are shared by the synchronized schedule and cancel methods and
 * the receiver.
 */
package com.brirevan.i3launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;

/**
 * 使用Alarm的机制
 */
class AlarmScheduler extends BaseScheduler {
    private static final String TAG8 = LogTag.tag("AlarmScheduler");

    private String action = "com.brirevan.alarm.action";
    /**
     * The instance hash code is the request code, so PendingIntents of different scheduler
     * instances stay distinct.
     */
    private final int requestCode = hashCode();
    private Context context;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    AlarmScheduler(Context context, int scheduleType, SchedulerManager.ScheduleCallback callback) {
        super(scheduleType, callback);
        this.context = context;
        // The schedule type makes the action unique per type, so type 3 listens only for
        // "com.brirevan.alarm.action3".
        action = action + scheduleType;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The receiver is registered before any alarm can be set, so a scheduled alarm for this
        // action already has a listener.
        new AlarmReceiver().register(context);
    }

    @Override
    public synchronized boolean scheduleTask(BaseSchedulerTask schedulerTask) {
        // The waitSchedulerTask left by the base call decides the path: null returns false, a zero
        // delay fires at once without an alarm, and anything else sets one.
        super.scheduleTask(schedulerTask);
        if (waitSchedulerTask == null) {
            Logger.debug(TAG8, "waitSchedulerTask is null");
            return false;
        }

        if (waitSchedulerTask.getDelayTime() == 0) {
            fireAlarm();
            return true;
        }

        try {
            // With the same request code and action, FLAG_UPDATE_CURRENT yields a matching
            // PendingIntent, so a new schedule replaces the earlier alarm rather than adding a
            // second one.
            pendingIntent = createPendingIntent(context, requestCode);
            // The elapsed-realtime base counts through sleep and ignores wall-clock changes; for
            // example, a delay of 5000 fires 5 s from now even if the clock is changed.
            long triggerTime = SystemClock.elapsedRealtime() + waitSchedulerTask.getDelayTime();
            // From KITKAT on, set() may be deferred and batched, so setExact is used. Earlier
            // versions still take set().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pendingIntent);
            }
            return true;

        } catch (Exception e) {
            // Failures from building the PendingIntent or setting the alarm end here and are
            // reported to the caller as false.
            Logger.error(TAG8, "scheduler error: " + e);
            return false;
        }
    }

    /**
     * 取消子类对应的调度任务，如果任务不存在就什么也不做
     */
    @Override
    public synchronized void cancelTask() {
        // Both fields are cleared only after a real cancel, so a second cancelTask call returns at
        // the first check.
        super.cancelTask();
        if (waitSchedulerTask == null) {
            Logger.warning(TAG8, "scheduleTask is null");
            return;
        }

        if (pendingIntent == null) {
            Logger.warning(TAG8, "pendingIntent is null");
            return;
        }

        alarmManager.cancel(pendingIntent);
        pendingIntent = null;
        waitSchedulerTask = null;
    }

    /**
     * Shared by the zero-delay path and the receiver, and runs on the calling thread: either
     * scheduleTask's caller or the receiver's main thread.
     */
    private void fireAlarm() {
        if (schedulerCallback != null) {
            schedulerCallback.onSchedule(scheduleType);
        } else {
            Logger.warning(TAG8, "schedulerCallback is null");
        }
        onTaskDone();
        sendTriggerBroadcast();
    }

    private PendingIntent createPendingIntent(Context context, int requestCode) {
        // 使用隐式Intent进行动作指定
        Intent intent = new Intent();
        // Setting the package limits the alarm broadcast to this app.
        intent.setPackage(context.getPackageName());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info(TAG8, "receive alarm:" + scheduleType);
            if (intent == null) {
                Logger.error(TAG8, "intent is null");
                return;
            }

            // Compares against this instance's suffixed action, so a receiver for one schedule
            // type ignores intents for another type.
            if (!action.equals(intent.getAction())) {
                Logger.warning(TAG8, "not com.brirevan.alarm.action alarm");
                return;
            }

            fireAlarm();
        }

        public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            context.registerReceiver(this, filter);
        }
    }

    /**
     * 发送一条调度触发广播
     */
    private void sendTriggerBroadcast() {
        // Listeners read the "scheduleType" int extra to tell which schedule fired.
        Intent intent = new Intent("com.brirevan.sync.record.trigger");
        intent.putExtra("scheduleType", scheduleType);
        context.sendBroadcast(intent);
    }

}
