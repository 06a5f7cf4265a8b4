/*
 * Process-wide minute ticker built on an exact RTC alarm. startTimeChangeAlarm arms the alarm for
 * a coming whole minute. The receiver, registered while at least one callback exists, re-arms the
 * alarm on each firing and then calls every callback. A new callback is called at once when added.
 * Once the last callback is removed the receiver goes away, and any alarm still pending then fires
 * with nothing to re-arm it. cancelTimeChangeAlarm stops the alarm directly.
 */
package com.brirevan.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :每到整分钟通知时间变化
 */

public class TimeChangeAlarm {
    private static final String TIME_CHANGE_ALARM = "com.brirevan.i3launcher.ACTION.TimeChangeAlarm";
    private static final int ALARM_SEC = 60;//秒
    private Context context;
    private List<ITimeChangeCallback> timeChangeCallbacks;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntentTimeChangeAlarm;
    private static TimeChangeAlarm timeChangeAlarm;
    private static final String TYPE_NOT_REPEAT = "need_not_repeat";
    private static final String TYPE_SET_ALARM = "set_alarm_success";
    public static TimeChangeAlarm getInstance(Context context){
        if (timeChangeAlarm == null){
            timeChangeAlarm = new TimeChangeAlarm(context);
        }
        return timeChangeAlarm;
    }

    private TimeChangeAlarm(Context context) {
        this.context = context.getApplicationContext();
        timeChangeCallbacks = new ArrayList<>();
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
    }

    public void startTimeChangeAlarm(boolean needNotRepeat) {
        Log.d("TimeChangeAlarm", "startTimeChangeAlarm");
        Intent intentTimeChangeAlarm = new Intent(TIME_CHANGE_ALARM);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each call. The
        // cancel below therefore removes any earlier alarm before the new one is set.
        pendingIntentTimeChangeAlarm = PendingIntent.getBroadcast(context, 0, intentTimeChangeAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        long nowTime = System.currentTimeMillis();
        nowTime = nowTime/1000*1000;//秒取整
        // The alarm goes to the next whole minute. For example, at 12:00:37.420 the time is cut to
        // 37 s, 60 − 37 = 23 s is added, and the alarm lands at 12:01:00. At exactly :00 the
        // remainder is 0, so a full 60 s is added and the alarm is never set for the present
        // instant.
        long alarmTime = nowTime + ((ALARM_SEC-(nowTime/1000)%ALARM_SEC)*1000);
        if (!needNotRepeat){
            // With false, a further minute is added, so the example above lands at 12:02:00.
            alarmTime += ALARM_SEC*1000;
        }
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntentTimeChangeAlarm);
            alarmManager.setExact(AlarmManager.RTC, alarmTime, pendingIntentTimeChangeAlarm);
        }
    }

    public void cancelTimeChangeAlarm() {
        Log.d("TimeChangeAlarm", "cancelTimeChangeAlarm");
        if (alarmManager != null && pendingIntentTimeChangeAlarm != null) {
            alarmManager.cancel(pendingIntentTimeChangeAlarm);
        }
    }

    public void setTimeChangeCallback(ITimeChangeCallback timeChangeCallback) {
        boolean added = false;
        if (!timeChangeCallbacks.contains(timeChangeCallback)) {
            added = timeChangeCallbacks.add(timeChangeCallback);
        }
        // The caller is notified immediately, even when it was already in the list, so it can draw
        // the current time without waiting for the next tick.
        timeChangeCallback.onTimeChange();
        // The receiver is registered only when this add made the list go from empty to one, so it
        // is never registered twice.
        if (added && timeChangeCallbacks.size() == 1) {
            registerReceiver();
        }
    }

    public void removeTimeChangeCallback(ITimeChangeCallback timeChangeCallback) {
        // The receiver is unregistered only when this removal found the callback and emptied the
        // list.
        if (timeChangeCallbacks.remove(timeChangeCallback) && timeChangeCallbacks.size() == 0) {
            unregisterReceiver();
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TIME_CHANGE_ALARM);
        // Screen on and off are in the filter, but onReceive acts only on the alarm action, so
        // those broadcasts do nothing here.
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, intentFilter);
    }

    private void unregisterReceiver() {
        context.unregisterReceiver(receiver);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(TIME_CHANGE_ALARM)) {//时间改变广播
                // The alarm is re-armed before the callbacks run, so a slow or failing callback
                // cannot stop the chain of ticks.
                startTimeChangeAlarm(false);
                Log.d("TimeChangeAlarm", "onReceive TIME_CHANGE_ALARM");
                dealTimeChange();
            }
        }
    };

    private void dealTimeChange() {
        for (ITimeChangeCallback timeChangeCallback : timeChangeCallbacks) {
            if (timeChangeCallback != null) {
                timeChangeCallback.onTimeChange();
            }
        }
    }

    public interface ITimeChangeCallback {
        void onTimeChange();
    }
}
