/*
 * Manages a nightly idle window. updateNightAlarm checks the doze property and feature switch
 * 2468. When both are on, it replaces any pending night alarm with one built from the switch's
 * JSON extra, which holds HH:mm start and end times; otherwise it cancels the alarm. The alarm's
 * trigger time and window length go to SystemAlarm's PendingIntent, and start turns a duration
 * into hours, starts location and broadcasts ACTION_IDLE_MODE_ENABLE with that value.
 */
package com.brirevan.initservice.serve.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.LocationManager2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.SystemPropertyHelper;
import com.brirevan.initservice.serve.IDozeService;
import com.brirevan.initservice.system.SystemAlarm;
import com.brirevan.utils.encode.JSONUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DozeServiceImpl implements IDozeService {

    private static final String TAG = "DozeServiceImpl";

    /** 休眠功能是否支持 */
    private static final String PROPERTY_DOZE_ENABLE = "persist.sys.doze.enable";

    public static final String EXTRA_IDLE_TIME = "idleTime";
    public static final String ACTION_IDLE_MODE_ENABLE = "com.android.server.xtclog.IDLE_MODE_ENABLE";

    /**
     * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance;
     * Locale.ROOT keeps HH:mm parsing independent of the device language.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMATTER =
            new ThreadLocal<SimpleDateFormat>() {
                @Override protected SimpleDateFormat initialValue() {
                    return new SimpleDateFormat("HH:mm", Locale.ROOT);
                }
            };

    private final Context context;
    private final AlarmManager alarmManager;

    public DozeServiceImpl(Context context) {
        // Keeps the application context rather than whatever Context was passed in.
        this.context = context.getApplicationContext();
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public void updateNightAlarm() {
        boolean nightSet = FeatureSwitch2.getSwitch(context, 2468, false);
        Logger.info(TAG, "2468 switch: " + nightSet);
        // Both must be true; the property defaults to enabled when unset, while the switch
        // defaults to off.
        if (isEnable() && nightSet) {
            scheduleNightAlarm();
        } else {
            cancelNightAlarm();
        }
    }

    @Override
    public boolean isEnable() {
        boolean enable = SystemPropertyHelper.getBoolean(PROPERTY_DOZE_ENABLE, true);
        Logger.info(TAG, "enable: " + enable);
        return enable;
    }

    @Override
    public boolean start(long dozenInMillis) {
        if (!isEnable()) {
            Logger.info(TAG, "start: disable");
            return false;
        }

        // Zero is rejected as well as negative durations, and no broadcast is sent.
        if (dozenInMillis <= 0) {
            Logger.info(TAG, "start: duration is negative: " + dozenInMillis);
            return false;
        } else {
            // Converts to hours for the broadcast extra, for example 32,400,000 ms / 3,600,000 =
            // 9.0 hours.
            double dozenInHours = dozenInMillis / 3.6E06;
            Logger.info(TAG, String.format(Locale.ROOT, "start: %d - %f,", dozenInMillis, dozenInHours));

            // 启动定位
            LocationManager2.getInstance(context).startLocation(0, "");

            Intent intent = new Intent(ACTION_IDLE_MODE_ENABLE);
            intent.putExtra(EXTRA_IDLE_TIME, dozenInHours);
            context.sendBroadcast(intent);

            return true;
        }
    }

    private void scheduleNightAlarm() {
        Logger.info(TAG, "schedule night alarm");

        // Cancelling first means a new config replaces the old alarm; if the extra below is
        // missing, unparsable or has bad times, the method returns with no night alarm left.
        cancelNightAlarm();

        String extra = FeatureSwitch2.getSwitchExtra(context, 2468, null);
        if (TextUtils.isEmpty(extra)) {
            Logger.warn(TAG, "extra == null");
            return;
        }

        Logger.info(TAG, "night config: " + extra);
        Config config = JSONUtil.fromJSON(extra, Config.class);
        if (config == null) {
            Logger.warn(TAG, "config == null: " + extra);
            return;
        }

        long triggerAtMillis;
        long dozenInMillis;
        try {
            SimpleDateFormat format = DATE_FORMATTER.get();
            // Both times parse onto the same reference day, so an end earlier than the start is
            // taken as next day: start 22:00 and end 07:00 give 7h − 22h + 24h = 9h, 32,400,000
            // ms, and equal times give 0.
            Date startTime = format.parse(config.startTime);
            Date endTime = format.parse(config.endTime);

            // duration
            dozenInMillis = endTime.before(startTime)
                          ? endTime.getTime() - startTime.getTime() + 86400000L
                          : endTime.getTime() - startTime.getTime();

            // trigger at millis
            Calendar now = Calendar.getInstance();
            // The trigger is today at the start time with seconds zeroed; if that moment has
            // passed it moves one day on, so at 23:00 with a 22:00 start the alarm is set for
            // 22:00 tomorrow.
            Calendar triggerTime = Calendar.getInstance();
            // Date.getHours reads the hour in the default time zone, the same zone the formatter
            // parsed in, so 22:00 stays hour 22.
            triggerTime.set(Calendar.HOUR_OF_DAY, startTime.getHours());
            triggerTime.set(Calendar.MINUTE, startTime.getMinutes());
            triggerTime.set(Calendar.SECOND, 0);
            triggerTime.set(Calendar.MILLISECOND, 0);
            if (triggerTime.before(now)) {
                triggerTime.add(Calendar.DATE, 1);
            }
            triggerAtMillis = triggerTime.getTimeInMillis();
            Logger.info(TAG, "night dozen triggerAtMillis: " + triggerAtMillis);
            Logger.info(TAG, "night dozen duration: " + dozenInMillis);
        } catch (ParseException e) {
            Logger.warn(TAG, "parse failure", e);
            return;
        }

        PendingIntent intent = SystemAlarm.getDozeNightIntent(context, triggerAtMillis, dozenInMillis);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, intent);
    }

    private void cancelNightAlarm() {
        Logger.info(TAG, "cancel night alarm");
        // AlarmManager.cancel removes any pending alarm whose PendingIntent matches the one built
        // here.
        PendingIntent intent = SystemAlarm.getDozeNightIntent(context, 0, 0);
        alarmManager.cancel(intent);
    }

    /**
     * Gson target for the switch extra, for example {"start_time":"22:00","end_time":"07:00"}; the
     * outer class reads the private fields directly.
     */
    static class Config {
        @SerializedName("start_time") private final String startTime;
        @SerializedName("end_time") private final String endTime;

        public Config(String startTime, String endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

}
