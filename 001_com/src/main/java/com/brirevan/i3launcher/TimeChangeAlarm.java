/*
 * Delivers minute ticks to registered listeners while the screen is on. It also schedules
 * minute-aligned alarms and a daily version check. A single shared instance follows screen on and
 * off events, and the system time-tick subscription is active only when the screen is on and at
 * least one listener exists. Each tick rebroadcasts two time-change actions and calls every
 * listener. Turning the screen on calls the listeners at once to catch up, subscribes again, and
 * may schedule the version check.
 */
package com.brirevan.i3launcher;

import rx.Subscription;
import rx.functions.Action1;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.im.core.push.receiver.ScreenReceiver;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * 本地闹钟
 */
public class TimeChangeAlarm {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private static final long MILLIS_PER_DAY = 86400000L;

    private static final String TAG = "TimeChangeAlarm";

    private static final String TIME_CHANGE_ACTION = "com.brirevan.i3launcher.ACTION.TimeChangeAlarm";
    private static final String KEYGUARD_TIME_CHANGE_ACTION = "com.brirevan.keyguard.ACTION.TimeChangeAlarm";

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile TimeChangeAlarm instance;

    /**
     * Kept in insertion order without duplicates; whether it is empty decides if the tick
     * subscription may stay active.
     */
    private List<TimeChangeListener> listeners;

    private TimeTickReceiver timeTickReceiver;
    private boolean screenOn;
    private Context appContext;
    private ScreenReceiver screenReceiver;

    public static TimeChangeAlarm getInstance(Context context) {
        if (null == instance) {
            synchronized (TimeChangeAlarm.class) {
                if (null == instance) {
                    instance = new TimeChangeAlarm(context);
                }
            }
        }
        return instance;
    }

    /**
     * Keeps only the application context. The screen state is read once here, and from then on
     * screenReceiver's callbacks keep it current.
     */
    private TimeChangeAlarm(Context context) {
        appContext = context.getApplicationContext();
        listeners = new ArrayList<>();
        timeTickReceiver = new TimeTickReceiver();
        screenOn = ScreenUtil.isScreenInteractive(appContext);
        screenReceiver = new ScreenReceiver(new ScreenReceiver.OnScreenStateListener() {
            @Override
            public void onScreenOn() {
                screenOn = true;
                notifyListeners();

                registerReceiverIfNeed();
                // Runs on every screen-on, but the method itself limits scheduling to once per
                // day.
                dealCheckNewVersionOnTime();
            }

            @Override
            public void onScreenOff() {
                screenOn = false;
                unregisterReceiverIfNeed();
            }
        });
        screenReceiver.register(appContext);
        // With no listeners yet, this returns without subscribing; the first addListener makes the
        // subscription.
        registerReceiverIfNeed();
    }

    /**
     * Subscribes only when the screen is on and listeners exist; subscribe ignores repeat calls,
     * so a single subscription remains.
     */
    private void registerReceiverIfNeed() {
        int size = listeners.size();
        Logger.debug(TAG, "registerReceiverIfNeed:isScreenOn=" + screenOn + ",size=" + size);
        if (!screenOn) {
            return;
        }
        if (size <= 0) {
            return;
        }
        timeTickReceiver.subscribe();
    }

    /**
     * Keeps the subscription only while the screen is on and listeners remain; otherwise it
     * unsubscribes.
     */
    private void unregisterReceiverIfNeed() {
        int size = listeners.size();
        Logger.debug(TAG, "unregisterReceiverIfNeed:isScreenOn=" + screenOn + ",size=" + size);
        if (screenOn && size > 0) {
            return;
        }
        timeTickReceiver.unsubscribe();
    }

    public void addListener(TimeChangeListener listener) {
        // The listener is called before it is stored, so it shows the current time without waiting
        // for the next tick. A listener added twice is called again but stored only once.
        listener.onTimeChange();
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        registerReceiverIfNeed();
    }

    public void removeListener(TimeChangeListener listener) {
        listeners.remove(listener);
        // Unsubscribing is attempted only when the last listener is gone.
        if (listeners.isEmpty()) {
            unregisterReceiverIfNeed();
        }
    }

    private void notifyListeners() {
        // Runs on whichever thread triggers it: the screen-on callback or the tick subscription.
        for (TimeChangeListener listener : listeners) {
            if (listener != null) {
                listener.onTimeChange();
            }
        }
    }

    public void startTimeChangeAlarm(boolean onlyUpdateDate) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "startTimeChangeAlarm");
                Intent myIntent = new Intent(TIME_CHANGE_ACTION);
                PendingIntent pi = PendingIntent.getBroadcast(appContext, 0, myIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // Drops the milliseconds. For example, 10:15:37.450 becomes 10:15:37.000, then 60
                // − 37 = 23 seconds are added, giving 10:16:00.
                long now = (System.currentTimeMillis() / 1000) * 1000;
                // Exactly on a minute boundary, (now / 1000) % 60 is 0, so next lands a full 60
                // seconds ahead, never at now.
                long next = now + ((60 - (now / 1000) % 60)) * 1000;
                if (!onlyUpdateDate) {
                    // 再推迟1分钟
                    next += 60 * 1000;
                }

                AlarmManager am = (AlarmManager) appContext
                        .getSystemService(Context.ALARM_SERVICE);
                if (am != null) {
                    // The intent always uses request code 0, so this is the same PendingIntent
                    // each time; cancelling first makes the new exact alarm replace any earlier
                    // one. RTC does not wake a sleeping device.
                    am.cancel(pi);
                    am.setExact(AlarmManager.RTC, next, pi);
                }
            }
        });
    }

    private void dealCheckNewVersionOnTime() {
        // The system property can switch the check off; when it is unset, the check runs.
        if (!SystemProperties.getBoolean("persist.sys.systemupdate", true)) {
            Logger.debug(TAG, "SYSTEM_UPDATE_TAG current moudleSwitch is close in dealCheckNewVersionOnTime");
            return;
        }
        long curTime = System.currentTimeMillis();
        long lastCheckVersionTime = ClockDialSettings.loadLongValue(appContext, "RoamingStatusReceiver", 0L);
        Logger.debug("dealCheckNewVersionOnTime", "curTime = " + curTime + ",lastTime = " + lastCheckVersionTime);
        // For example, with a last check 25 hours ago the difference is 90,000,000 ms, which
        // exceeds 86,400,000 and schedules a check. A check 23 hours ago does not.
        if (curTime - lastCheckVersionTime > MILLIS_PER_DAY) {
            //超过一天
            ClockDialSettings.saveLongValue(appContext, "RoamingStatusReceiver", curTime);
            Random random = new Random();
            // Adds 600,000 ms plus nextInt(1,800,000), so the alarm fires between 10 and just
            // under 40 minutes from now.
            long triggerTime = System.currentTimeMillis() + (10 * 60 * 1000L)
                    + random.nextInt(30 * 60 * 1000);// 10min-40min 间的随机值
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    AlarmManager alarmManager = (AlarmManager) appContext
                            .getSystemService(Context.ALARM_SERVICE);
                    // RTC_WAKEUP wakes the device at triggerTime to deliver the broadcast.
                    alarmManager.set(AlarmManager.RTC_WAKEUP,
                            triggerTime, getCheckVersionPendingIntent(appContext));
                }
            });
        }
    }

    private static PendingIntent getCheckVersionPendingIntent(Context context) {
        // The fixed request code and FLAG_UPDATE_CURRENT reuse one PendingIntent, so each new set
        // replaces a pending check alarm.
        return PendingIntent.getBroadcast(context, 1433224,
                new Intent("com.brirevan.initservice.action.CHECK_VERSION"), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Never registered as a receiver itself; subscribe feeds broadcasts matching the time-tick
     * filter from an observable into onReceive.
     */
    class TimeTickReceiver extends BroadcastReceiver {

        private IntentFilter filter;
        private Subscription subscription;

        public TimeTickReceiver() {
            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug(TAG, "onReceive:action=" + action);
            if(Objects.equals(action, Intent.ACTION_TIME_TICK)) {
                RxUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Both time-change actions are sent on the main thread, one after the
                        // other, while the listeners below are called on the current thread.
                        context.sendBroadcast(new Intent(KEYGUARD_TIME_CHANGE_ACTION));
                        context.sendBroadcast(new Intent(TIME_CHANGE_ACTION));
                    }
                });
                notifyListeners();
            }
        }

        /**
         * Repeat calls while subscribed do nothing, so there is at most one subscription.
         */
        private void subscribe() {
            if (subscription != null) {
                return;
            }
            subscription = BroadcastObservable.fromBroadcast(appContext, filter)
                    .subscribe(new Action1<Intent>() {
                        @Override
                        public void call(Intent intent) {
                            onReceive(appContext, intent);
                        }
                    }, RxUtils.logError(TAG));
        }

        private void unsubscribe() {
            RxUtils.unsubscribeQuietly(subscription);
            // Clearing the field lets a later subscribe create a fresh subscription.
            subscription = null;
        }
    }


    public interface TimeChangeListener {
        void onTimeChange();
    }
}
