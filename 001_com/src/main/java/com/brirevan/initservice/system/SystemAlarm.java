/*
 * Schedules and cancels the watch's timed broadcasts through AlarmManager, with one action string
 * per feature such as class mode, sleep mode, guard checks, WiFi collection, unlock content and
 * power on or off. Each public set and cancel pair builds its PendingIntent through the same
 * private factory, so the action and request code match and a cancel, or a later set, finds the
 * alarm registered before. FLAG_UPDATE_CURRENT makes a repeated set replace the earlier alarm and
 * its extras. Trigger times come from Calendar helpers that pin a clock time to today, tomorrow or
 * the next weekday, or add a minute interval to now, and most setters use wall-clock RTC_WAKEUP
 * times. The class keeps no state of its own; all alarm state lives in the system AlarmManager.
 */
package com.brirevan.initservice.system;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.initservice.bean.UnlockContentSwitchBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class SystemAlarm
{
    /**
     * Each action string, together with the request code passed to PendingIntent.getBroadcast,
     * decides which PendingIntent a factory returns; two broadcasts with different actions are
     * different PendingIntents even when their request codes match, so set and cancel for one
     * feature must use the same action and request code.
     */
    public static final String SYSTEM_ALARM_INIT_ACTION                   = "com.brirevan.initservice.action.INIT_SERVICE";
    private static final  String TAG                                      = "SystemAlarm";
    public static final  String SYSTEM_ALARM_CLASS_ACTION                 = "com.brirevan.initservice.action.CLASS_MODE";
    public static final  String SYSTEM_ALARM_CLASS_NOTIFY_ACTION          = "com.brirevan.initservice.action.CLASS_MODE_NOTIFY";
    public static final  String SYSTEM_ALARM_POWER_ACTION                 = "com.brirevan.initservice.action.POWER_OFF";
    public static final  String SYSTEM_ALARM_SLEEP_MODE_ON_ACTION         = "com.brirevan.initservice.action.SLEEP_MODE_ON";
    public static final  String SYSTEM_ALARM_SLEEP_MODE_OFF_ACTION        = "com.brirevan.initservice.action.SLEEP_MODE_OFF";
    public static final  String SYSTEM_ALARM_SCHOOL_ACTION                = "com.brirevan.initservice.action.SCHOOL_GUARD";
    public static final  String SYSTEM_ALARM_HOLIDAY_ACTION               = "com.brirevan.initservice.action.HOLIDAY_GUARD";
    public static final  String SYSTEM_ALARM_LOSS_LOCATION_ACTION         = "com.brirevan.initservice.action.LOSS_LOCATION";
    public static final  String SYSTEM_CHECK_VERSION_ACTION               = "com.brirevan.initservice.action.CHECK_VERSION";
    public static final  String SYSTEM_ALARM_WIFI_COLLECT_ACTION          = "com.brirevan.initservice.action.WIFI_COLLECT";
    public static final  String SYSTEM_ALARM_SCHOOL_WIFI_COLLECT_ACTION   = "com.brirevan.initservice.action.SCHOOL_WIFI_COLLECT";
    public static final  String SYSTEM_ALARM_CLOSE_WIFI_ACTION            = "com.brirevan.initservice.action.CLOSE_WIFI";
    public static final  String SYSTEM_ALARM_WIFI_FINGER_COLLECT_ACTION   = "com.brirevan.initservice.action.WIFI_FINGER_COLLECT";

    public static final  String SYSTEM_ALARM_SLEEP_MODE_ON_NOTIFY_ACTION  = "com.brirevan.initservice.action.SLEEP_MODE_ON_NOTIFY";
    private static final String actionPowerOn                         = "com.gdbbk.dw.alarmtimerswitchdemo.poweron.ACTION";
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final  long   DAY                                   = 24 * 60 * 60 * 1000L;
    public static final String SYSMTEM_ALARM_LOAD_UNLOCK_CONTENT = "com.brirevan.initservice.action.LOAD_UNLOCK_CONTENT";
    public static final String SYSTEM_ALARM_WATCH_LOCKED_SOUND = "com.brirevan.initservice.action.SYSTEM_ALARM_WATCH_LOCKED_SOUND";
    public static final String ACTION_DOZE_NIGHT = "com.brirevan.doze.ACTION_DOZE_NIGHT";
    /**
     * Keys under which getDozeNightIntent stores the two long values it is given.
     */
    public static final String EXTRA_TRIGGER_AT_MILLIS = "trigger_at_millis";
    public static final String EXTRA_DURATION = "duration";

    public static final String SYSTEM_ALARM_GET_DIVERT_REPORT_ACTION = "com.brirevan.initservice.action.GET_DIVERT_REPORT";

    public static final String ALARM_FIND_WATCH_SOUND = "com.brirevan.initservice.action.SYSTEM_ALARM_FIND_WATCH_SOUND";
    public static final String SYSTEM_ALARM_MODE_CALLING = "com.brirevan.MODE.action.ALARM_MODE_CALLING";
    public static final String AUTO_POWER_ON = "com.brirevan.initservice.action.AUTO_POWERON";
    public static final String AUTO_FLASHLIGHT_OFF = "com.brirevan.initservice.action.AUTO_FLASHLIGHT_OFF";

    /**
     * 设置息屏关闭WiFi闹钟
     *
     * @param context
     * @param triggerAtMillis
     */
    public static void setCloseWiFiAlarm(Context context, long triggerAtMillis)
    {
        // Goes through setAlarm, which on KitKat and later lets the system defer the trigger, so
        // WiFi may be closed somewhat after triggerAtMillis rather than exactly at it.
        Logger.info(TAG, "设置息屏关闭WiFi闹钟：" + triggerAtMillis);
        setAlarm(context, getCloseWifiPendingIntent(context), triggerAtMillis);
    }

    /**
     * 取消息屏关闭WiFi闹钟
     *
     * @param context
     */
    public static void cancelCloseWiFiAlarm(Context context)
    {
        Logger.debug(TAG, "取消息屏关闭WiFi闹钟");
        // Cancelling builds an equal PendingIntent (same action, request code 7), which is what
        // lets AlarmManager match and remove the alarm set by setCloseWiFiAlarm.
        cancelAlarm(context, getCloseWifiPendingIntent(context));
    }

    /**
     * 设置上课模式闹钟
     *
     * @param context
     * @param hour
     * @param minute
     * @param nextDate
     */
    public static void setClassAlarm(Context context, int hour, int minute, boolean nextDate)
    {
        // The time is not checked against now: with nextDate false and an hour already past today,
        // the result lies in the past, and an exact RTC alarm set in the past fires right away.
        long time = getTimeInMillis(hour, minute, nextDate);
        setExactAlarm(context, getClassPendingIntent(context), time);
    }

    /**
     * 取消上课模式闹钟
     *
     * @param context
     */
    public static void cancelClassAlarm(Context context)
    {
        cancelAlarm(context, getClassPendingIntent(context));
    }

    /**
     * 设置上课模式通知广播
     *
     * @param context
     * @param hour
     * @param minute
     * @param nextDate
     */
    public static void setClassNotifyAlarm(Context context, int hour, int minute, boolean nextDate)
    {
        //取闹钟时间的前五分钟
        long time = getTimeInMillis(hour, minute, nextDate) - 1000 * 60 * 5;
        // A notify time that is now or earlier is dropped instead of scheduled. Example: class at
        // 08:00, nextDate false, called at 07:57: the trigger 07:55 is already past, so nothing is
        // set; the class alarm itself is scheduled separately by setClassAlarm and is not
        // affected.
        if(time <= System.currentTimeMillis()) {
            Logger.info(TAG, "alarm time before current time , return");
            return;
        }
        // The formatted time uses the device's default time zone, the same one the Calendar used
        // to build it.
        Logger.info(TAG, "将在 " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(time) + " 发起上课禁用通知广播");
        setExactAlarm(context, getClassNotifyPendingIntent(context), time);
    }

    /**
     * 取消上课模式通知广播
     *
     * @param context
     */
    public static void cancelClassNotifyAlarm(Context context)
    {
        cancelAlarm(context, getClassNotifyPendingIntent(context));
    }

    /**
     * 获取上课模式通知广播PendingIntent
     *
     * @param context
     * @return
     */
    private static PendingIntent getClassNotifyPendingIntent(Context context)
    {
        // The "type" extra is stored in the PendingIntent, and with FLAG_UPDATE_CURRENT a later
        // call replaces the extras of the existing one instead of making a new one. Request code
        // 14 is also used by getUnclockContentIntent6, but the actions differ, so the two never
        // cancel each other.
        Intent intent = new Intent();
        intent.setAction(SYSTEM_ALARM_CLASS_NOTIFY_ACTION);
        intent.putExtra("type", "class_mode_notify");
        return PendingIntent.getBroadcast(context, 14,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 获取开启睡眠模式PendingIntent
     *
     * @param context
     * @return
     */
    private static PendingIntent getSleepModeIntent(Context context)
    {
        // The sleep-on, sleep-off and sleep-notify factories all use request code 15, as does
        // getUnclockContentIntent9; they stay distinct only because their actions differ, so
        // cancelSleepModeAlarm leaves the off and notify alarms in place.
        return PendingIntent.getBroadcast(context, 15, new Intent(SYSTEM_ALARM_SLEEP_MODE_ON_ACTION),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 获取关闭睡眠模式PendingIntent
     *
     * @param context
     * @return
     */
    private static PendingIntent getSleepModeOffIntent(Context context)
    {
        return PendingIntent.getBroadcast(context, 15, new Intent(SYSTEM_ALARM_SLEEP_MODE_OFF_ACTION),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 获取开启睡眠模式广播PendingIntent
     *
     * @param context
     * @return
     */
    private static PendingIntent getSleepModeNotifyOnIntent(Context context)
    {
        return PendingIntent.getBroadcast(context, 15, new Intent(SYSTEM_ALARM_SLEEP_MODE_ON_NOTIFY_ACTION),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * 设置开启睡眠模式广播闹钟
     *
     * @param context
     * @param hour
     * @param minute
     * @param nextDate
     */
    public static void setSleepNotifyAlarm(Context context, int hour, int minute, int second, boolean nextDate)
    {
        //取闹钟时间的前五分钟
        long time = getTimeInMillis(hour, minute, second, nextDate) - 1000 * 60 * 5;
        // Same five-minute lead and past-time skip as setClassNotifyAlarm, but with seconds: for
        // 22:00:30 the notify fires at 21:55:30 if that is still ahead of now.
        if(time <= System.currentTimeMillis()) {
            Logger.info(TAG, "alarm time before current time , return");
            return;
        }
        Logger.info(TAG, "将在 " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(time) + " 发起睡眠模式通知广播");
        setExactAlarm(context, getSleepModeNotifyOnIntent(context), time);
    }

    /**
     * 取消开启睡眠模式闹钟
     *
     * @param context
     */
    public static void cancelSleepModeAlarm(Context context)
    {
        cancelAlarm(context, getSleepModeIntent(context));
    }

    /**
     * 取消关闭睡眠模式闹钟
     *
     * @param context
     */
    public static void cancelSleepModeOffAlarm(Context context)
    {
        cancelAlarm(context, getSleepModeOffIntent(context));
    }

    /**
     * 取消开启睡眠模式广播闹钟
     *
     * @param context
     */
    public static void cancelSleepModeNotifyAlarm(Context context)
    {
        cancelAlarm(context, getSleepModeNotifyOnIntent(context));
    }

    /**
     * 设置睡眠模式闹钟
     *
     * @param context
     * @param hour
     * @param minute
     * @param nextDate
     */
    public static void setSleepModeAlarm(Context context, int hour, int minute, int second, boolean nextDate)
    {
        // -1 in any of hour, minute or second means nothing is set; any earlier sleep-on alarm
        // stays registered, since no cancel is made here.
        if(hour != -1 && minute != -1 && second != -1) {
            long time = getTimeInMillis(hour, minute, second, nextDate);
            setExactAlarm(context, getSleepModeIntent(context), time);
        }
    }

    /**
     * 设置关闭睡眠模式闹钟
     *
     * @param context
     * @param hour
     * @param minute
     * @param nextDay
     */
    public static void setSleepModeOffAlarm(Context context, int hour, int minute, int second, boolean nextDay)
    {
        // There is no -1 check here, so callers must pass a real time; Calendar's lenient set
        // would otherwise shift the result, e.g. minute -1 becomes minute 59 of the previous hour.
        long time = getTimeInMillis(hour, minute, second, nextDay);
        setExactAlarm(context, getSleepModeOffIntent(context), time);
    }

    /**
     * 设置上课守护闹钟
     *
     * @param context
     * @param hour
     * @param minute
     * @param nextDate
     */
    public static void setSchoolGuardAlarm(Context context, int hour, int minute, boolean nextDate)
    {
        // Day-pinned variant: fires exactly at hour:minute:00 today, or tomorrow when nextDate is
        // true. Both setSchoolGuardAlarm overloads share one PendingIntent, so whichever is called
        // last replaces the other.
        long time = getTimeInMillis(hour, minute, nextDate);
        setExactAlarm(context, getSchoolPendingIntent(context), time);
    }

    /**
     * 设置上课守护闹钟
     *
     * @param context
     * @param interval
     */
    public static void setSchoolGuardAlarm(Context context, int interval)
    {
        // Interval variant: fires interval minutes from now on a minute boundary, but through
        // setAlarm, which the system may defer, unlike the exact day-pinned overload.
        long triggerAtMillis = calculateTime(interval);
        setAlarm(context, getSchoolPendingIntent(context), triggerAtMillis);
    }

    /**
     * 取消上课守护闹钟
     *
     * @param context
     */
    public static void cancelSchoolGuardAlarm(Context context)
    {
        // One cancel covers both overloads, since they share request code 1 and the school action.
        cancelAlarm(context, getSchoolPendingIntent(context));
    }

    /**
     * 设置假日守护闹钟
     *
     * @param context
     * @param hour
     * @param minute
     */
    public static void setHolidayGuardAlarm(Context context, int hour, int minute, boolean nextDate)
    {
        // Same pattern as setSchoolGuardAlarm: today at hour:minute:00, or tomorrow if nextDate,
        // with an exact RTC wakeup.
        long time = getTimeInMillis(hour, minute, nextDate);
        setExactAlarm(context, getHolidayPendingIntent(context), time);
    }

    /**
     * 设置假日守护闹钟
     *
     * @param context
     * @param interval
     */
    public static void setHolidayGuardAlarm(Context context, int interval)
    {
        // Fires interval minutes ahead, inexactly, and replaces any day-pinned holiday alarm
        // because both overloads use the same PendingIntent.
        long time = calculateTime(interval);
        setAlarm(context, getHolidayPendingIntent(context), time);
    }

    /**
     * 取消假日守护闹钟
     *
     * @param context
     */
    public static void cancelHolidayGuardAlarm(Context context)
    {
        cancelAlarm(context, getHolidayPendingIntent(context));
    }

    /**
     * 设置丢失定位闹钟
     *
     * @param context
     * @param interval
     */
    public static void setLossLocationAlarm(Context context, int interval)
    {
        Logger.info(TAG, "设置手表挂失闹钟");
        // Unlike the other interval setters, this one schedules exactly. Request code 2 matches
        // getHolidayPendingIntent, but the loss-location action keeps the two alarms apart.
        long time = calculateTime(interval);
        setExactAlarm(context, getLossLocationIntent(context), time);
    }

    /**
     * 取消丢失定位闹钟
     *
     * @param context
     */
    public static void cancelLossLocationAlarm(Context context)
    {
        cancelAlarm(context, getLossLocationIntent(context));
    }

    /**
     * 设置WiFi收集闹钟
     *
     * @param context
     * @param hour
     * @param minute
     * @param nextDate
     */
    public static void setWiFiCollectAlarm(Context context, int hour, int minute, boolean nextDate)
    {
        // Both setWiFiCollectAlarm overloads share the PendingIntent with request code 6;
        // getPowerOffIntent also uses code 6 but with a different action.
        long time = getTimeInMillis(hour, minute, nextDate);
        setAlarm(context, getWiFiCollectPendingIntent(context), time);
    }

    /**
     * 设置 WiFi 收集上课守护
     *
     * @param context
     * @param hour
     * @param minute
     * @param nextDate
     * @param randTime
     */
    public static void setSchoolWiFiCollectAlarm(Context context, int hour, int minute, boolean nextDate, long randTime)
    {
        // The weekday is chosen from hour and minute alone, and randTime is then added as a
        // millisecond offset. Example: on a Friday with nextDate true the date becomes Saturday,
        // getTimeMillisWeekDay moves it to Monday, and randTime 90,000 makes the trigger 1.5
        // minutes after the Monday time.
        long time = getTimeMillisWeekDay(hour, minute, nextDate) + randTime;

        Logger.debug(TAG, "setSchoolWiFiCollectAlarm() called with: context = [" + context + "], hour = [" + hour + "], " +
                "minute = [" + minute + "], nextDate = [" + nextDate + "], " +
                "randTime = [" + randTime + "] " + "time=" + time);
        // Allow-while-idle lets this alarm fire while the device is in Doze, which a plain
        // setExact may not do on M and later.
        setExactAndAllowWhileIdle(context, getSchoolWiFiCollectPendingIntent(context), time);
    }

    /**
     * 设置WiFi收集闹钟
     *
     * @param context
     * @param interval
     */
    public static void setWiFiCollectAlarm(Context context, int interval)
    {
        // Interval overload; it replaces any pending day-pinned WiFi collect alarm, since both use
        // the same PendingIntent.
        long time = calculateTime(interval);
        setAlarm(context, getWiFiCollectPendingIntent(context), time);
    }

    /**
     * 设置WiFi指纹采集闹钟
     *
     * @param context
     * @param interval
     */
    public static void setWiFiFingerCollectAlarm(Context context, int interval, int coTimes)
    {
        // coTimes travels as an extra; because the factory uses FLAG_UPDATE_CURRENT, each call
        // overwrites the coTimes value held by the pending intent, so the broadcast carries the
        // value from the most recent call.
        long time = calculateTime(interval);
        setAlarm(context, getWiFiFingerCollectPendingIntent(context, coTimes), time);
    }


    /**
     * 发起监听手表锁屏时候是否有声音闹钟
     *
     * @param context
     * @param intervalSecond 每次闹钟间隔时间,单位为s
     */
    public static void setWatchLockedSoundAlarm(Context context, int intervalSecond)
    {
        Logger.info(TAG, "setWatchLockedSoundAlarm intervalSecond: " + intervalSecond + " s");
        // The delay is counted from now, not pinned to a clock time; calling again with the same
        // interval moves the single pending alarm forward rather than adding a second one.
        long triggerAtMillis = System.currentTimeMillis() + intervalSecond * 1000;

        // Allow-while-idle so the check still runs while the device is in Doze.
        setExactAndAllowWhileIdle(context, getWatchLockedSoundIntent(context), triggerAtMillis);
    }

    /**
     * 取消监听手表锁屏时候是否有声音闹钟
     *
     * @param context
     */
    public static void cancelWatchLockedSoundAlarm(Context context)
    {
        Logger.info(TAG, "cancel watchLockedSoundAlarm");
        cancelAlarm(context, getWatchLockedSoundIntent(context));
    }

    /**
     * Same shape as setWatchLockedSoundAlarm, but with its own action and request code 19; the
     * seconds are widened to long before multiplying, so 120 gives a trigger 120,000 ms from now.
     */
    public static void setFindWatchAlarm(Context context, int intervalSecond)
    {
        Logger.info(TAG, "setFindWatchAlarm intervalSecond: " + intervalSecond + " s");
        long triggerAtMillis = System.currentTimeMillis() + intervalSecond * 1000L;

        setExactAndAllowWhileIdle(context, getFindWatchIntent(context), triggerAtMillis);
    }
    /**
     * Removes only the pending find-watch alarm; this method does nothing else.
     */
    public static void cancelFindWatchAlarm(Context context){
        Logger.debug(TAG, "cancelFindWatchAlarm run.");
        cancelAlarm(context, getFindWatchIntent(context));

    }

    /**
     * Inexact one-shot RTC_WAKEUP: time is wall-clock milliseconds since the epoch, and since
     * KitKat the system may batch and delay it. There is no null check on the manager, unlike
     * setExactAlarm.
     */
    public static void setAlarm(Context context, PendingIntent pendingIntent, long time)
    {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    /**
     * Exact RTC_WAKEUP counterpart of setAlarm; it schedules like setExactAlarm but without its
     * null check and log.
     */
    public static void setExtraAlarm(Context context, PendingIntent pendingIntent, long time)
    {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    /**
     * Meant for alarms that must fire during Doze, which exists only from M on; on older versions
     * setExact already fires at the given time.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void setExactAndAllowWhileIdle(Context context, PendingIntent pendingIntent, long time)
    {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (null != alarm) {
            // API level M and above use setExactAndAllowWhileIdle. Lower levels fall back to
            // setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else {
                alarm.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        } else {
            Logger.warning(TAG, "AlarmManager is null!");
        }

    }

    /**
     * Here time is measured on the elapsed-since-boot clock, not the wall clock, so a caller adds
     * its delay to SystemClock.elapsedRealtime() rather than to currentTimeMillis, and changes to
     * the system clock do not move the alarm. It is exact only above KitKat; on KitKat itself and
     * below it uses set.
     */
    public static void setExactAlarmElapsed(Context context, PendingIntent pendingIntent, long time)
    {
        Logger.info(TAG, "setExactAlarmElapsed triggerTime:" + time);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            Logger.error(TAG, "manager == null");
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, pendingIntent);
        } else {
            manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, pendingIntent);
        }
    }

    /**
     * set timing get divert report alarm.
     * @param context Context
     */
    public static void setGetDivertReportConfigAlarm(Context context) {
        Logger.info(TAG, "setGetDivertReportConfigAlarm");
        // nd is 0 to 179 minutes; Calendar's lenient set carries minutes past 59 into hours, so
        // the trigger lands between tomorrow 03:00 and 05:59. Example: nd 150 gives tomorrow
        // 05:30, and the current millisecond is kept because getTomorrowMillisBySet does not clear
        // it.
        Random rand = new Random();
        //Specify the trigger time in the 3-6 range
        int nd = rand.nextInt(180);
        long triggerAtMillis = getTomorrowMillisBySet(3, nd, 0);
        // Always tomorrow's date, even when called before 03:00 today.
        setExactAlarm(context, timingGetDivertReportConfigIntent(context), triggerAtMillis);
    }

    /**
     * cancel timing get divert report alarm.
     * @param context Context
     */
    public static void cancelGetDivertReportConfigAlarm(Context context) {
        Logger.info(TAG, "cancelGetDivertReportConfigAlarm");
        cancelAlarm(context, timingGetDivertReportConfigIntent(context));
    }

    public static void setUnlockContentAlarmAsync(final Context context) {
        // Hands setUnlockContentAlarm to RxUtils.runOnMain and returns without waiting for it; the
        // captured context is used when the runnable runs.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                setUnlockContentAlarm(context);
            }
        });
    }

    /**
     * 设置解锁内容闹钟
     *
     * @param context
     */
    public static void setUnlockContentAlarm(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            Logger.error(TAG, "manager == null");
            return;
        }
        // Clears the three unlock-content alarms before rescheduling them; if no AlarmManager is
        // found, the method returns before this point and nothing changes.
        cancelUnlockContentAlarm(context);

        long triggerTime;
        Random rand = new Random();
        // One random offset from 0 to 3,599,999 ms, just under an hour, is shared by the 06:00 and
        // 09:00 alarms, so both fire the same number of minutes late. Example: 1,800,000 makes
        // them fire at 06:30 and 09:30.
        int repeatRand = rand.nextInt(60*60*1000);//一小时

        // Today's 06:00:00 is used if it is still ahead, otherwise tomorrow's; at 07:10, today's
        // 06:00 has passed, so tomorrow 06:00 plus the offset is used. The comparison ignores the
        // offset, so at 06:10 with a 30-minute offset the alarm still goes to tomorrow. Both
        // helpers keep the millisecond of the current time.
        triggerTime = getLaterMillisBySet(6, 0, 0) < System.currentTimeMillis() ?
                getTomorrowMillisBySet(6, 0, 0) : getLaterMillisBySet(6, 0, 0);
        Logger.info(TAG, "setUnlockContentAlarm triggerTime:" + triggerTime + repeatRand);
        // Request codes 14, 15 and 16 give the three unlock-content alarms the same action but
        // separate PendingIntents, so setting one does not replace another.
        manager.setExact(AlarmManager.RTC_WAKEUP, triggerTime + repeatRand, getUnclockContentIntent6(context));

        triggerTime = getLaterMillisBySet(9, 0, 0) < System.currentTimeMillis() ?
                getTomorrowMillisBySet(9, 0, 0) : getLaterMillisBySet(9, 0, 0);
        Logger.info(TAG, "setUnlockContentAlarm triggerTime:" + triggerTime + repeatRand);
        manager.setExact(AlarmManager.RTC_WAKEUP, triggerTime + repeatRand, getUnclockContentIntent9(context));

        //限制随机数范围
        Exception exception = null;
        // The string read from FeatureSwitch2 under key 2479 is JSON parsed into
        // UnlockContentSwitchBean; a positive stepRandomTime replaces the offset for the 20:00
        // alarm only, drawn from 0 to stepRandomTime - 1 ms. An empty string, or a zero or
        // negative value, keeps the hour-wide offset used above.
        try {
            String unlockContentSwitch = FeatureSwitch2.getString(context, 2479, "");
            if (!TextUtils.isEmpty(unlockContentSwitch)) {
                Gson gson = new Gson();
                UnlockContentSwitchBean switchBean = gson.fromJson(unlockContentSwitch, UnlockContentSwitchBean.class);
                int stepRandomTime = switchBean.getStepRandomTime();
                if (switchBean.getStepRandomTime() > 0) {
                    repeatRand = rand.nextInt(stepRandomTime);
                }
            }
        } catch (Exception e) {
            // Any failure in reading or parsing, such as malformed JSON, is held and logged after
            // the block; the 20:00 alarm is still scheduled, with the offset from before.
            exception = e;
        }
        if (exception != null) {
            Logger.error(TAG, "setUnlockContentAlarm()", exception);
        }

        // Same today-or-tomorrow choice for 20:00; at 21:00 it goes to tomorrow 20:00 plus the
        // offset.
        triggerTime = getLaterMillisBySet(20, 0, 0) < System.currentTimeMillis() ?
                getTomorrowMillisBySet(20, 0, 0) : getLaterMillisBySet(20, 0, 0);
        Logger.info(TAG, "setUnlockContentAlarm triggerTime:" + triggerTime + repeatRand);
        manager.setExact(AlarmManager.RTC_WAKEUP, triggerTime + repeatRand, getUnclockContentIntent20(context));
    }

    /**
     * 异步取消解锁内容闹钟
     */
    public static void cancelUnlockContentAlarmAsync(final Context context) {
        // Like setUnlockContentAlarmAsync, it only hands the work to RxUtils.runOnMain and
        // returns.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                cancelUnlockContentAlarm(context);
            }
        });
    }

    /**
     * 取消解锁内容闹钟
     */
    public static void cancelUnlockContentAlarm(Context context) {
        // Each factory call rebuilds a PendingIntent equal to the one used when setting, which is
        // what lets cancel match all three alarms.
        Logger.info(TAG, "cancelUnlockContentAlarm ");
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            Logger.error(TAG, "manager == null");
            return;
        }
        manager.cancel(getUnclockContentIntent6(context));
        manager.cancel(getUnclockContentIntent9(context));
        manager.cancel(getUnclockContentIntent20(context));
    }

    /**
     * Exact RTC_WAKEUP without allow-while-idle, so on M and later it may wait out Doze. Most
     * day-pinned setters go through it; a missing AlarmManager is logged and the alarm is skipped.
     */
    public static void setExactAlarm(Context context, PendingIntent pendingIntent, long time)
    {
        Logger.info(TAG, "setExactAlarm triggerTime:" + time);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            Logger.error(TAG, "manager == null");
            return;
        }
        manager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    /**
     * Schedules the same way as setExactAlarm; it also logs the delay from now, e.g. 300000 for a
     * trigger five minutes ahead.
     */
    public static void setExactPowerSave(Context context, PendingIntent pendingIntent, long time)
    {
        Logger.info(TAG, "setExactPowerSave triggerTime:" + time);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            Logger.error(TAG, "manager == null");
            return;
        }

        Logger.error(TAG, "时间差=" +(time-System.currentTimeMillis()));
        manager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);

    }

    /**
     * 取消定时WiFi收集闹钟，
     *
     * @param context
     */
    public static void cancelWiFiCollectAlarm(Context context)
    {
        // One cancel covers both setWiFiCollectAlarm overloads, since they share the same
        // PendingIntent.
        cancelAlarm(context, getWiFiCollectPendingIntent(context));
    }

    /**
     * 取消定时 WiFi 收集守护闹钟
     *
     * @param context
     */
    public static void cancelSchoolWiFiCollectAlarm(Context context)
    {
        cancelAlarm(context, getSchoolWiFiCollectPendingIntent(context));
    }

    /**
     * type is any AlarmManager alarm type, and time must be on the clock that type uses: wall
     * clock for RTC types, elapsed since boot for ELAPSED_REALTIME types. There is no null check
     * on the manager.
     */
    public static void setCustomAlarm(Context context, int type, PendingIntent intent, long time)
    {
        Logger.info(TAG, "next custom alarm time = " + time);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.setExact(type, time, intent);
    }

    /**
     * AlarmManager removes the alarm whose PendingIntent equals this one by action, request code
     * and package; cancelling when no alarm is set removes nothing.
     */
    public static void cancelAlarm(Context context, PendingIntent pendingIntent)
    {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pendingIntent);
    }

    /**
     * Seconds default to 0.
     */
    public static long getTimeInMillis(int hour, int minute, boolean nextDate) {
        return getTimeInMillis(hour, minute, 0, nextDate);
    }

    /**
     * Takes today's date in the default time zone, pins the clock fields, then adds a day if
     * nextDate is true. It never compares with now, so nextDate false with a passed time returns a
     * past instant. Example: at 09:00, (8, 30, 0, false) gives today 08:30:00.000; with true it
     * gives tomorrow 08:30:00.000, rolling into the next month or year as needed.
     */
    public static long getTimeInMillis(int hour, int minute, int second, boolean nextDate)
    {
        //设置当前时间
        long now = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        cal.set(Calendar.MILLISECOND, 0);
        if (nextDate) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        return cal.getTimeInMillis();
    }

    /**
     * 上课拉黑时间排除周六 周日的时间
     *
     * @param hour
     * @param minute
     * @param nextDate
     * @return
     */
    public static long getTimeMillisWeekDay(int hour, int minute, boolean nextDate) {
        //设置当前时间
        long now = System.currentTimeMillis();
        // Pins the time like getTimeInMillis, then steps forward one day at a time while the date
        // is Saturday or Sunday, so the result always falls on Monday to Friday. Example: on a
        // Friday with nextDate true the date becomes Saturday, then Sunday, then Monday. A time
        // that has already passed today is not moved.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (nextDate) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        int dayOfWeek_next = cal.get(Calendar.DAY_OF_WEEK);
        while ((dayOfWeek_next == Calendar.SATURDAY) || (dayOfWeek_next == Calendar.SUNDAY)) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
            dayOfWeek_next = cal.get(Calendar.DAY_OF_WEEK);
        }
        return cal.getTimeInMillis();
    }

    /**
     * dayHead is a day count added after pinning the time; zero or a negative value leaves today's
     * date. Example: (7, 0, 0, 2) gives 07:00:00.000 two days from today. The power-on and
     * power-off setters use this overload.
     */
    public static long getTimeInMillis(int hour, int minute, int second, int dayHead)
    {
        //设置当前时间
        long now = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        cal.set(Calendar.MILLISECOND, 0);
        if(dayHead > 0){
            cal.add(Calendar.DAY_OF_YEAR, dayHead);
        }
        return cal.getTimeInMillis();
    }
    // 在指定时间的基础上至少推后一天
    public static long getTimeInMillisTwoDay(int hour, int minute, boolean nextDate) {
        //设置当前时间
        long now = System.currentTimeMillis();
        // Gives tomorrow at hour:minute:00 when nextDate is false, and the day after tomorrow when
        // it is true.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_YEAR, 1);
        if (nextDate) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        return cal.getTimeInMillis();
    }

    /**
     * A zero interval gives the start of the current minute, which has already passed, so an alarm
     * set with it fires at once.
     */
    private static long calculateTime(int interval)
    {
        long currentTime = System.currentTimeMillis();
        Logger.info(TAG, "currentTime = " + currentTime);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentTime);
        cal.set(Calendar.SECOND, 0);
        // Seconds are zeroed before the interval is added, so the trigger snaps to a minute
        // boundary. For example, at 10:15:42.300 with interval 60 the result is 11:15:00.000.
        // The interval is in minutes, as the callers' INTERVAL_MINUTE and rates give it.
        cal.add(Calendar.MINUTE, interval);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Adds hours, minutes and seconds to the present moment and keeps the current milliseconds;
     * e.g. (1, 30, 0) at 10:00:05.250 gives 11:30:05.250.
     */
    private static long getLaterMillis(int hours, int minutes, int seconds) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR_OF_DAY, hours);
        cal.add(Calendar.MINUTE, minutes);
        cal.add(Calendar.SECOND, seconds);
        return cal.getTimeInMillis();
    }

    /**
     * Today at the given time, keeping the current millisecond, without checking whether that time
     * has passed; the unlock-content code compares it with now itself.
     */
    private static long getLaterMillisBySet(int hour, int minute, int second){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        return cal.getTimeInMillis();
    }

    /**
     * Adds a day before pinning, so the date moves to tomorrow, rolling over month ends, and the
     * millisecond of now is kept.
     */
    private static long getTomorrowMillisBySet(int hour, int minute, int second){
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        return cal.getTimeInMillis();
    }

    /**
     * Tomorrow at 00:00:10.000, ten seconds after midnight.
     */
    private static long getZeroMillis() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 10);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Request code 0 is shared with getPowerOnIntent, but the actions differ, so the two are
     * separate PendingIntents.
     */
    private static PendingIntent getClassPendingIntent(Context context)
    {
        Intent intent = new Intent();
        intent.setAction(SYSTEM_ALARM_CLASS_ACTION);
        intent.putExtra("type", "class_mode");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent getSchoolPendingIntent(Context context)
    {
        Intent intent = new Intent();
        intent.setAction(SYSTEM_ALARM_SCHOOL_ACTION);
        intent.putExtra("type", "school_guard");
        return PendingIntent.getBroadcast(context, 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Request code 2 is also used by getLossLocationIntent; only the action keeps the holiday
     * alarm apart from it.
     */
    private static PendingIntent getHolidayPendingIntent(Context context)
    {
        Intent intent = new Intent();
        intent.setAction(SYSTEM_ALARM_HOLIDAY_ACTION);
        intent.putExtra("type", "holiday_guard");
        return PendingIntent.getBroadcast(context, 2,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    private static PendingIntent getLossLocationIntent(Context context)
    {
        Intent intent = new Intent();
        intent.setAction(SYSTEM_ALARM_LOSS_LOCATION_ACTION);
        return PendingIntent.getBroadcast(context, 2,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Request code 6 is also used by getPowerOffIntent, with a different action.
     */
    private static PendingIntent getWiFiCollectPendingIntent(Context context)
    {
        Intent intent = new Intent();
        intent.setAction(SYSTEM_ALARM_WIFI_COLLECT_ACTION);
        intent.putExtra("type", "wifi_collect");
        return PendingIntent.getBroadcast(context, 6,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent getCloseWifiPendingIntent(Context context)
    {
        Intent intent = new Intent();
        intent.setAction(SYSTEM_ALARM_CLOSE_WIFI_ACTION);
        intent.putExtra("type", "close_wifi");
        return PendingIntent.getBroadcast(context, 7,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent getWiFiFingerCollectPendingIntent(Context context, int coTimes)
    {
        Intent intent = new Intent();
        intent.setAction(SYSTEM_ALARM_WIFI_FINGER_COLLECT_ACTION);
        intent.putExtra("type", "wifi_finger_collect");
        intent.putExtra("coTimes", coTimes);
        return PendingIntent.getBroadcast(context, 8,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent getSchoolWiFiCollectPendingIntent(Context context)
    {
        Intent intent = new Intent();
        intent.setAction(SYSTEM_ALARM_SCHOOL_WIFI_COLLECT_ACTION);
        intent.putExtra("type", "school_wifi_collect");
        return PendingIntent.getBroadcast(context, 9,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * All three unlock-content factories build the same action with no extras; only request codes
     * 14, 15 and 16 keep the 06:00, 09:00 and 20:00 alarms apart.
     */
    private static PendingIntent getUnclockContentIntent6(Context context)
    {
        return PendingIntent.getBroadcast(context, 14, new Intent(SYSMTEM_ALARM_LOAD_UNLOCK_CONTENT),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent getUnclockContentIntent9(Context context)
    {
        return PendingIntent.getBroadcast(context, 15, new Intent(SYSMTEM_ALARM_LOAD_UNLOCK_CONTENT),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent getUnclockContentIntent20(Context context)
    {
        return PendingIntent.getBroadcast(context, 16, new Intent(SYSMTEM_ALARM_LOAD_UNLOCK_CONTENT),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Request code 17 is also used by getAutoCLoseFlashLightAlarm; the different actions keep the
     * two alarms apart.
     */
    private static PendingIntent getWatchLockedSoundIntent(Context context)
    {
        Intent intent = new Intent();
        intent.setAction(SYSTEM_ALARM_WATCH_LOCKED_SOUND);
        return PendingIntent.getBroadcast(context, 17, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returned for the caller to schedule; the trigger time and duration are stored as extras, and
     * with FLAG_UPDATE_CURRENT a new call replaces the extras of an existing PendingIntent with
     * request code 13.
     */
    public static PendingIntent getDozeNightIntent(Context context, long triggerAtMillis, long duration) {
        Intent intent = new Intent(ACTION_DOZE_NIGHT);
        intent.putExtra(EXTRA_TRIGGER_AT_MILLIS, triggerAtMillis);
        intent.putExtra(EXTRA_DURATION, duration);
        return PendingIntent.getBroadcast(context, 13, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent timingGetDivertReportConfigIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(SYSTEM_ALARM_GET_DIVERT_REPORT_ACTION);
        return PendingIntent.getBroadcast(context, 18, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent getPowerOffIntent(Context context)
    {
        return PendingIntent.getBroadcast(context, 6, new Intent(SYSTEM_ALARM_POWER_ACTION),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * FLAG_ONE_SHOT lets this PendingIntent be sent only once; both setPowerOnAlarm overloads and
     * cancelPowerOnAlarm build it with request code 0 and the same action, so they all refer to
     * the same alarm.
     */
    private static PendingIntent getPowerOnIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(actionPowerOn),
                PendingIntent.FLAG_ONE_SHOT);
    }
    /**
     * Pins the time with the dayHead overload, which yields a wall-clock time, so type should be
     * an RTC type for the alarm to fire at that moment.
     */
    public static void setPowerOnAlarm(Context context, int type, int hour, int minute, int second, int dayHead) {
        setCustomAlarm(context,type,getPowerOnIntent(context),getTimeInMillis(hour,minute,second,dayHead));
    }

    /**
     * dayTime is passed through unchanged as the trigger on the clock of the chosen type.
     */
    public static void setPowerOnAlarm(Context context, int type, long dayTime) {
        setCustomAlarm(context,type,getPowerOnIntent(context),dayTime);
    }

    /**
     * Exact RTC_WAKEUP at hour:minute:second, dayHead days ahead when dayHead is positive.
     */
    public static void setPowerOffAlarm(Context context,int hour,int minute,int second,int dayHead){
        setExactAlarm(context,getPowerOffIntent(context),getTimeInMillis(hour,minute,second,dayHead));
    }
    public static void cancelPowerOffAlarm(Context context) {
        cancelAlarm(context,getPowerOffIntent(context));
    }

    public static void cancelPowerOnAlarm(Context context,int type) {
        Logger.debug(TAG, "cancelPowerOn");
        // Builds the same one-shot PendingIntent as getPowerOnIntent, removes its alarm, then
        // cancels the PendingIntent itself so it can no longer be sent.
        PendingIntent pendingPowerOffIntent = PendingIntent.getBroadcast(context, 0, new Intent(actionPowerOn),
                PendingIntent.FLAG_ONE_SHOT);
        if (pendingPowerOffIntent != null) {
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            manager.cancel(pendingPowerOffIntent);
            pendingPowerOffIntent.cancel();
        } else {
            Logger.debug(TAG, "pendingPowerOffIntent == null");
        }
        //重新设置一个一年后的开机闹钟
        Calendar cal = Calendar.getInstance();
        // The replacement lies one year ahead, at the start of the next hour. Example: at 14:25:40
        // it becomes 15:00:00 one year later; at 23:10 the lenient hour 24 rolls to 00:00 of the
        // following day. The millisecond of now is not cleared.
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR)+1);
        cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY)+1);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // getPowerOnIntent runs after the cancel above, so a fresh PendingIntent is created for
        // this alarm.
        setCustomAlarm(context, type, getPowerOnIntent(context), cal.getTimeInMillis());
    }

    private static PendingIntent getFindWatchIntent(Context context)
    {
        Intent intent = new Intent();
        intent.setAction(ALARM_FIND_WATCH_SOUND);
        return PendingIntent.getBroadcast(context, 19, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 设置拨打状态触发闹钟
     *
     * @param context
     * @param triggerAtMillis
     */
    public static void setModeCallingAlarm(Context context, long triggerAtMillis)
    {
        Logger.info(TAG, "setModeCallingAlarm："+triggerAtMillis);
        // Scheduled through the inexact setAlarm, so the trigger may come somewhat after
        // triggerAtMillis.
        setAlarm(context, getModeCallingIntent(context), triggerAtMillis);
    }

    private static PendingIntent getModeCallingIntent(Context context)
    {
        Intent intent = new Intent();
        intent.setAction(SYSTEM_ALARM_MODE_CALLING);
        return PendingIntent.getBroadcast(context, 20, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 取消拨打状态触发闹钟
     *
     * @param context
     */
    public static void cancelModeCallingAlarm(Context context)
    {
        Logger.info(TAG, "cancelModeCallingAlarm");
        cancelAlarm(context, getModeCallingIntent(context));
    }

    /**
     * 定时开机
     */
    public static void setAutoPowerOn(Context context, long time){
        // Not an alarm: the request is broadcast at once to the single package set on the intent,
        // with openTime carrying the time and open true marking a set request.
        Intent intent = new Intent();
        intent.setAction(AUTO_POWER_ON);
        intent.setPackage("com.brirevan.i3launcher");
        intent.putExtra("openTime", time);
        intent.putExtra("openType", "com.brirevan.i3launcher.timed-startup");
        intent.putExtra("open", true);
        context.sendBroadcast(intent);
    }

    /**
     * 取消定时开机
     * @param context
     */
    public static void cancelAutoPowerOn(Context context){
        // Same broadcast with open false and no openTime, marking a cancel.
        Intent intent = new Intent();
        intent.setAction(AUTO_POWER_ON);
        intent.setPackage("com.brirevan.i3launcher");
        intent.putExtra("openType", "com.brirevan.i3launcher.timed-startup");
        intent.putExtra("open", false);
        context.sendBroadcast(intent);
    }

    /**
     * 设置自动关闭手电筒闹钟
     *
     * @param context
     * @param intervalSecond 延迟时间,单位为s
     */
    public static void setAutoCLoseFlashLightAlarm(Context context, long intervalSecond)
    {
        Logger.info(TAG, "setAutoCLoseFlashLightAlarm intervalSecond: " + intervalSecond + " s");
        // intervalSecond is a long, so the product stays in long arithmetic; e.g. 300 gives a
        // trigger five minutes from now, scheduled through the inexact setAlarm.
        long triggerAtMillis = System.currentTimeMillis() + intervalSecond * 1000;
        setAlarm(context, getAutoCLoseFlashLightAlarm(context), triggerAtMillis);
    }

    /**
     * 取消自动关闭手电筒闹钟
     *
     * @param context
     */
    public static void cancelAutoCLoseFlashLightAlarm(Context context)
    {
        Logger.info(TAG, "cancel autoCLoseFlashLightAlarm");
        cancelAlarm(context, getAutoCLoseFlashLightAlarm(context));
    }

    private static PendingIntent getAutoCLoseFlashLightAlarm(Context context)
    {
        Intent intent = new Intent();
        intent.setAction(AUTO_FLASHLIGHT_OFF);
        return PendingIntent.getBroadcast(context, 17, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
