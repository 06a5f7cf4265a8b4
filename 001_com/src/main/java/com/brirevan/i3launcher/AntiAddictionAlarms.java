/*
 * Schedules and cancels exact wake-up alarms that deliver anti-addiction broadcasts. Each private
 * builder wraps an Intent with a fixed action, and in most cases a "type" extra, in a broadcast
 * PendingIntent. The public set methods hand that PendingIntent to setExactAlarm, and the cancel
 * methods hand an equal one to cancelAlarm. Cancelling works because a rebuilt PendingIntent with
 * the same request code and action matches the one the alarm holds, and setting again with it
 * replaces the pending alarm. The midnight and daily-report alarms compute their own trigger times
 * from the start of the next local day.
 */
package com.brirevan.i3launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Random;

/**
 * 设置闹钟
 */
public class AntiAddictionAlarms {
    public static final String TAG = "[ANTI_ADD]AntiSystemAlarm";

    /**
     * Broadcast actions fired by the alarms below; a receiver must register for the same string.
     * Several builders share one request code, so the action is what keeps their PendingIntents
     * apart.
     */
    public static final String ACTION_ANTI_ADDICTION =
            "com.brirevan.initservice.action.ANTI_ADDICTION";

    public static final String ACTION_BG_ANTI_ADDICTION =
            "com.brirevan.initservice.action.BG.ANTI_ADDICTION";
    public static final String ACTION_SINGLE_ANTI_ADDICTION =
            "com.brirevan.initservice.action.ANTI_SINGLE_ADDICTION";
    public static final String ACTION_BG_PLAY_ADDICTION =
            "com.brirevan.initservice.action.BG_PLAY_ADDICTION";
    public static final String ACTION_FIVE_MINUTES_ANTI_ADDICTION =
            "com.brirevan.initservice.action.FIVE_MINUTES_ANTI_ADDICTION";
    public static final String ACTION_ANTI_ADDICTION_REMIND =
            "com.brirevan.initservice.action.ANTI_ADDICTION_REMIND";
    public static final String ACTION_ZERO = "com.brirevan.initservice.action.ZERO";
    public static final String ACTION_DATE_REPORT =
            "com.brirevan.initservice.action.DATE_REPORT";


    /**
     * 构造全局防沉迷闹钟的PendingIntent对象
     */
    private static PendingIntent buildAntiAddictionIntent(Context context) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(ACTION_ANTI_ADDICTION);
        shareIntent.putExtra("type", "is_anti_addiction");
        // Request code 13 is shared with three other builders. PendingIntent matching compares
        // action and request code but not extras, so each distinct action still yields its own
        // PendingIntent. FLAG_UPDATE_CURRENT rewrites the extras of an existing match.
        return PendingIntent.getBroadcast(context, 13, shareIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 构造全局后台防沉迷闹钟的PendingIntent对象
     */
    private static PendingIntent buildBgAntiAddictionIntent(Context context) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(ACTION_BG_ANTI_ADDICTION);
        shareIntent.putExtra("type", "is_anti_addiction");
        return PendingIntent.getBroadcast(context, 13, shareIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 构造单独防沉迷闹钟的PendingIntent对象
     */
    private static PendingIntent buildSingleAntiAddictionIntent(Context context, String action) {
        // The caller picks the action. If it passes one of the fixed code-13 actions above, this
        // returns the same PendingIntent as that builder, so setting or cancelling here acts on
        // that alarm too.
        Intent shareIntent = new Intent();
        shareIntent.setAction(action);
        shareIntent.putExtra("type", "is_anti_addiction");
        return PendingIntent.getBroadcast(context, 13, shareIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
    private static PendingIntent buildBgPlayAddictionIntent(Context context) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(ACTION_BG_PLAY_ADDICTION);
        shareIntent.putExtra("type", "is_anti_addiction");
        return PendingIntent.getBroadcast(context, 13, shareIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 停止单独防沉迷闹钟
     */
    public static void cancelSingleAntiAddictionAlarm(Context context, String action) {
        Logger.debug(TAG, "cancel SingleAntiAddictionAlarm");
        cancelAlarm(context, buildSingleAntiAddictionIntent(context, action));
    }

    /**
     * 设置单独的启动的防沉迷闹钟
     */
    public static void setSingleAntiAddictionAlarm(Context context, String action,
                                                    long triggerTime) {
        Logger.debug(TAG, "setSingleAntiAddictionAlarm");
        // Each distinct action gets its own alarm. Calling again with the same action moves the
        // existing alarm to the new time instead of adding a second one.
        setExactAlarm(context, buildSingleAntiAddictionIntent(context, action), triggerTime);
    }

    /**
     * 设置后台播放的闹钟
     */
    public static void setBgPlayAntiAddictionAlarm(Context context, long triggerTime) {
        setExactAlarm(context, buildBgPlayAddictionIntent(context), triggerTime);
    }

    /**
     * 停止后台播放的闹钟
     */
    public static void cancelBgPlayAntiAddictionAlarm(Context context) {
        Logger.debug(TAG, "cancel BgPlayAntiAddictionAlarm");
        cancelAlarm(context, buildBgPlayAddictionIntent(context));
    }

    /**
     * 启动单独的闹钟
     *
     * @param triggerTime 触发时间
     */
    public static void setExactAlarm(Context context, PendingIntent sender, long triggerTime) {
        Logger.info(TAG, "setExactAlarm triggerTime:" + triggerTime);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // If the alarm service is unavailable, nothing is scheduled; the error is only logged and
        // the caller is not told.
        if (manager == null) {
            Logger.error(TAG, "manager == null");
            return;
        }
        // RTC_WAKEUP reads triggerTime as wall-clock milliseconds since the epoch and wakes the
        // device when it fires. A time already past fires right away, and an existing alarm with
        // an equal PendingIntent is replaced.
        manager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, sender);
    }

    /**
     * 取消五分钟防沉迷闹钟
     */
    public static void cancelFiveMinutesAntiAddictionAlarm(Context context) {
        Logger.debug(TAG, "cancel FiveMinutesAntiAddictionAlarm");
        cancelAlarm(context, buildFiveMinutesAntiAddictionIntent(context));
    }

    /**
     * 构造五分钟防沉迷闹钟的PendingIntent对象
     */
    private static PendingIntent buildFiveMinutesAntiAddictionIntent(Context context) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(ACTION_FIVE_MINUTES_ANTI_ADDICTION);
        shareIntent.putExtra("type", "five_minutes_anti");
        return PendingIntent.getBroadcast(context, 11, shareIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 提醒闹钟
     */
    public static void setAntiAddictionRemindAlarm(Context context, long triggerTime) {
        setExactAlarm(context, buildAntiAddictionRemindIntent(context), triggerTime);
    }

    /**
     * 关闭提醒闹钟
     */
    public static void cancelAntiAddictionRemindAlarm(Context context) {
        Logger.info(TAG, "cancel AntiAddictionRemindAlarm");
        cancelAlarm(context, buildAntiAddictionRemindIntent(context));
    }

    /**
     * 取消全局的防沉迷闹钟
     */
    public static void cancelAntiAddictionAlarm(Context context) {
        Logger.info(TAG, "cancel AntiAddictionAlarm");
        cancelAlarm(context, buildAntiAddictionIntent(context));
    }
    /**
     * 取消全局的后台防沉迷闹钟
     */
    public static void cancelAntiAddictionBgAlarm(Context context) {
        Logger.info(TAG, "cancel AntiAddictionBgAlarm");
        cancelAlarm(context, buildBgAntiAddictionIntent(context));
    }

    /**
     * 构造防沉迷提醒闹钟的PendingIntent对象
     */
    private static PendingIntent buildAntiAddictionRemindIntent(Context context) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(ACTION_ANTI_ADDICTION_REMIND);
        // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent and creates a fresh one
        // on every build. Request code 19 is used only here, and this intent carries no extras.
        return PendingIntent.getBroadcast(context, 19, shareIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * 启动全局的防沉迷闹钟
     *
     * @param triggerTime 触发时间
     */
    public static void setAntiAddictionAlarm(Context context, long triggerTime) {
        setExactAlarm(context, buildAntiAddictionIntent(context), triggerTime);
    }
    /**
     * 启动全局的后台防沉迷闹钟
     *
     * @param triggerTime 触发时间
     */
    public static void setAntiAddictionBgAlarm(Context context, long triggerTime) {
        setExactAlarm(context, buildBgAntiAddictionIntent(context), triggerTime);
    }

    /**
     * 设置五分钟防沉迷闹钟
     *
     * @param triggerTime 触发时间
     */
    public static void setFiveMinutesAntiAddictionAlarm(Context context, long triggerTime) {
        setExactAlarm(context, buildFiveMinutesAntiAddictionIntent(context), triggerTime);
    }

    /**
     * 取消闹钟
     */
    public static void cancelAlarm(Context context, PendingIntent sender) {
        // The manager removes every alarm whose PendingIntent matches sender, so callers rebuild
        // it through the same builder instead of keeping a reference.
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(sender);
    }

    /**
     * 设置零点闹钟
     */
    public static void setZeroAlarm(Context context) {
        // Fires at 00:00:10 of the next local day; calling again before then only re-sets the same
        // alarm.
        long triggerTime = getNextMidnightMillis();
        Logger.info(TAG, "set Zero Alarm clock " + triggerTime);
        setExactAlarm(context, buildZeroIntent(context), triggerTime);
    }

    /**
     * 设置上报总时长的闹钟，在零点后随机延迟触发
     */
    public static void setDateReportAlarm(Context context) {
        // nextInt(7200000) yields 0 to 7,199,999 and 1,800,000 is added, so the alarm lands
        // between 30 minutes and just under 2.5 hours after the 00:00:10 mark, roughly 00:30:10 to
        // 02:30:09.
        long triggerTime = getNextMidnightMillis() + new Random().nextInt(7200000) + 1800000L;
        Logger.info(TAG, "set Date Report Alarm clock " + triggerTime);
        setExactAlarm(context, buildDateReportIntent(context), triggerTime);
    }

    /**
     * 获取下一个零点后10s的时间
     */
    private static long getNextMidnightMillis() {
        Calendar calendar = Calendar.getInstance();
        // One day is added before the time fields are zeroed, so the result is always 10 seconds
        // past the start of tomorrow. A call at 00:05 gets a time nearly 24 hours away; a call at
        // 23:59 gets one about a minute away.
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 10);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 零点结算的PendingIntent
     */
    private static PendingIntent buildZeroIntent(Context context) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(ACTION_ZERO);
        shareIntent.putExtra("type", "close_anti");
        // Shares request code 12 and the "close_anti" type with the date-report builder; the
        // different actions keep the zero alarm and the report alarm independent.
        return PendingIntent.getBroadcast(context, 12, shareIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent buildDateReportIntent(Context context) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(ACTION_DATE_REPORT);
        shareIntent.putExtra("type", "close_anti");
        return PendingIntent.getBroadcast(context, 12, shareIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
