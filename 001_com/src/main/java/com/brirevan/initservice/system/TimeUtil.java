/*
 * Converts clock strings such as "15:30" into epoch milliseconds on today's date, checks whether
 * now falls inside such a window, and reads or changes the device's time-zone and automatic-time
 * settings. parseTime feeds getTimeInMillis, and the window checks getEffectTimeDuration and
 * isCurrentTimeBeforeStart build on both. The zone upload path keeps one pending Runnable on the
 * main-thread handler in the shared delayGetTime field. When it runs, it reads the current zone
 * and passes it to upLoadTimeZoneInfo, which sends an asynchronous request and reports the outcome
 * to TimeZoneBehavior. Setting a custom zone maps a GMT offset to a region id, then turns
 * automatic zone off before calling AlarmManager.
 */
package com.brirevan.initservice.system;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.SingletonRegistry;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import com.brirevan.i3launcher.SystemTimeUtils;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.initservice.R;
import com.brirevan.initservice.behavior.TimeZoneBehavior;
import com.brirevan.initservice.net.watch.bean.TimeZoneInfo;
import com.brirevan.initservice.net.watch.proxy.WatchInfoHttpServiceProxy;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * Bound to the main looper, so the upload Runnable always runs on the main thread, whichever
     * thread calls uploadTimeZone.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static final String TAG = "TimeUtil";
    public static final String FORMAT_1 = "yyyy-MM-dd HH:mm:ss";


    /**
     * 判断当前的时间是否在指定的时间段
     *
     * @param startStr 开始时间，格式为：15:30:00
     * @param endStr   结束时间，格式为：20:00:00
     * @return true 在指定的时间段，false 不在指定的时间段
     */
    public static boolean isEffectTime(String startStr, String endStr) {
        return getEffectTimeDuration(startStr, endStr) != -1;
    }

    /**
     * Returns the milliseconds left until endStr when now lies within the window, or -1 otherwise.
     * Both bounds are resolved on today's date, so the end must be later than the start for any
     * moment to match. For example, with "15:30:00" to "20:00:00" and now at 18:00:00, it returns
     * 7200000.
     */
    public static long getEffectTimeDuration(String startStr, String endStr) {
        if (TextUtils.isEmpty(startStr) || TextUtils.isEmpty(endStr)) {
            return -1;
        }

        long currentTime = System.currentTimeMillis();
        Long startTime = getTimeInMillis(startStr);
        Long endTime = getTimeInMillis(endStr);
        if (startTime == null || endTime == null) {
            return -1;
        }

        // Both bounds are inclusive, so at exactly endTime the result is 0, not -1.
        boolean effect = startTime <= currentTime && endTime >= currentTime;
        Logger.debug(TAG, "startStr：" + startStr + "，endStr：" + endStr +"，currentTime：" + currentTime + "，startTime："+ startTime + "，endTime："+endTime);

        if (!effect) {
            return -1;
        }

        // Because effect already guarantees endTime >= currentTime, this value is never negative
        // here.
        long duration = Math.max(endTime - currentTime, -1);
        Logger.info(TAG, "duration: " + duration);
        return duration;
    }

    /**
     * Same as getTimeInMillis(String), shifted by dayCount days. For example, "08:00" with
     * dayCount 1 gives tomorrow at 08:00:00.000 local time.
     */
    public static Long getTimeInMillisNextDate(String timeStr, int dayCount) {
        int[] timeInfo = parseTime(timeStr);
        if (timeInfo == null) {
            return null;
        }
        return  getTimeInMillis(timeInfo[0], timeInfo[1], timeInfo[2], dayCount);
    }

    public static Long getTimeInMillis(String timeStr) {
        int[] timeInfo = parseTime(timeStr);
        if (timeInfo == null) {
            return null;
        }

        return getTimeInMillis(timeInfo[0], timeInfo[1], timeInfo[2], 0);
    }

    /**
     * Keeps the current date in the default zone and replaces only the time fields. Milliseconds
     * are zeroed so two results for the same clock string compare equal.
     */
    private static long getTimeInMillis(int hour, int minute, int second, int dayCount) {
        long currentMillis = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentMillis);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        cal.set(Calendar.MILLISECOND, 0);
        if (dayCount != 0){
            cal.add(Calendar.DAY_OF_YEAR, dayCount);
        }
        return cal.getTimeInMillis();
    }

    /**
     * Accepts "HH:mm" or "HH:mm:ss" and returns {hour, minute, second}, with second defaulting to
     * 0: "15:30" gives {15, 30, 0}. Input with no colon returns null. Non-numeric parts make
     * Integer.valueOf throw NumberFormatException, which propagates to the caller.
     */
    private static int[] parseTime(String timeStr) {
        if (timeStr == null) {
            return null;
        }

        String[] split = timeStr.split(":");
        if (split.length < 2) {
            Logger.error(TAG, "时间格式不合法：" + timeStr);
            return null;
        }
        return new int[]{Integer.valueOf(split[0]), Integer.valueOf(split[1]), split.length > 2 ? Integer.valueOf(split[2]).intValue() : 0};
    }

    /**
     * A new SimpleDateFormat is built on each call because that class is not thread-safe. The
     * result uses the default locale and time zone.
     */
    public static String formatFromDesignTime(String format, long time) {
        return formatFromDesignDate(format, new Date(time));
    }

    private static String formatFromDesignDate(String format, Date date) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * Adds minutes to a clock time placed on today's date: "09:30" with 45 gives today at
     * 10:15:00. If parsing throws, including for null input, the exception is only logged and the
     * current time is returned without adding minutes.
     */
    public static Date calculateTime(String time, int minutes) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        if (!TextUtils.isEmpty(time) && time.length() == 5) {
            time = time + ":00";
        }
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        // Today's date is read before setTime, because parsing a bare time yields a Date on the
        // epoch day and setTime would overwrite these fields.
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        try {
            Date d = simpleDateFormat.parse(time);
            mCalendar.setTime(d); // 此处一定要重新设置calendar时分秒属性
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, day);
            mCalendar.add(Calendar.MINUTE, minutes);
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
        return mCalendar.getTime();
    }

    /**
     * 是否自动设置时区
     */
    public static boolean isTimeZoneAuto(Context context) {
        try {
            // Any stored value above 0 counts as automatic. A missing setting reads as off.
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE) > 0 ? true : false;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Values written to Settings.Global.AUTO_TIME_ZONE by setAutoTimeZone.
     */
    public static final int TimeZoneSwitchOpen = 1;
    public static final int TimeZoneSwitchClose = 0;

    //设置自动设置时区
    public static void setAutoTimeZone(int checked, Context context, String watchId) {
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, checked);
        Logger.debug(TAG, "come to setAutoTimeZone checked = " + checked);
    }

    /**
     * 上传时区，上传成功后不同步账号
     */
    public static void uploadTimeZone(final Context context, final String watchId) {
        uploadTimeZone(context, watchId, false);
    }

    /**
     * Holds the last posted upload task so that a newer call can cancel it before it runs. Rapid
     * calls therefore collapse into one upload.
     */
    private static Runnable delayGetTime = null;

    /**
     * 上传时区
     *
     * @param needCloud 上传成功后是否同步账号
     */
    public static void uploadTimeZone(final Context context, final String watchId, final boolean needCloud) {
        if (delayGetTime != null) {
            handler.removeCallbacks(delayGetTime);
        }
        delayGetTime = new Runnable() {
            @Override
            public void run() {
                //获取当前系统时区id
                String timeZoneId = TimeZone.getDefault().getID();
                TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
                // The short display name honors daylight saving at this moment. An empty name
                // aborts the upload.
                String timeZoneGMT
                        = timeZone.getDisplayName(timeZone.inDaylightTime(new Date()), TimeZone.SHORT);
                Logger.debug(TAG, "timeZoneId:" + timeZoneId + ",inDaylightTime:"
                        + timeZone.inDaylightTime(new Date()) + ",timeZoneGMT:" + timeZoneGMT);
                if (TextUtils.isEmpty(timeZoneGMT)) {
                    Logger.debug(TAG, "local TimeZone is empty");
                    return;
                }
                upLoadTimeZoneInfo(timeZoneGMT, timeZoneId, watchId, context, needCloud);
            }
        };
        handler.post(delayGetTime);
    }

    //设置自动设置日期时间
    public static void setAutoDateTime(Context context, int isAuto) {
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, isAuto);
    }

    /**
     * 按GMT偏移选择时区id并在本地设置
     */
    public static void setCustomTimeZone(Context context, String timeZoneId, boolean isFirstTip,
                                         String watchId) {

        if (TextUtils.isEmpty(timeZoneId)) {
            Logger.debug(TAG, "set timeZone error,use the default timeZone");
            return;
        }

        // Matching is by substring. For example, "GMT+08:00" becomes "Asia/Shanghai", and any
        // other offset falls back to the id held in the string resource.
        if (timeZoneId.contains("GMT+07")) {
            timeZoneId = "Asia/Bangkok";
        } else if (timeZoneId.contains("GMT+08")) {
            timeZoneId = "Asia/Shanghai";
        } else if (timeZoneId.contains("GMT+09")) {
            timeZoneId = "Asia/Tokyo";
        } else {
            timeZoneId = context.getString(R.string.string_ina_timezone);
            Logger.debug(TAG, "set timeZone error,use the default timeZone");
        }

        // 本地修改时区
        setCustomTimeZoneV2(context, timeZoneId);
    }

    /**
     * 关闭自动时区后通过系统api设置时区，不支持的时区id不做处理
     *
     * @param context
     * @param timeZoneId 时区字符串 例如 "Asia/Shanghai"
     */
    public static void setCustomTimeZoneV2(Context context, String timeZoneId) {

        // Unsupported ids return before automatic zone is switched off, so a bad id leaves every
        // setting unchanged.
        if (!isSupportTimeZone(timeZoneId)) {
            return;
        }
        // Automatic zone is disabled first, so a network-provided zone does not replace the one
        // set below.
        setAutoTimeZone(TimeUtil.TimeZoneSwitchClose, context, null);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        try {
            if (am != null) {
                am.setTimeZone(timeZoneId);
            }
            Logger.debug(TAG, "call setCustomTimeZoneV2() -> 设置时区：" + timeZoneId);
        } catch (Exception e) {
            Logger.error(TAG, "setCustomTimeZoneV2:", e);
        }
    }

    /**
     * 获取系统时区名，GMT+07、GMT+08、GMT+09 的时区规范为 GMT+HH:00 格式
     *
     * @param context
     * @return 例如 GMT+07:00
     */
    public static String getTimeZone(Context context) {
        // Only the +07, +08 and +09 offsets are rewritten to the GMT+HH:00 form. Any other name is
        // returned unchanged, and an empty name yields null.
        String tzName = SystemTimeUtils.getTimeZoneName();
        if (TextUtils.isEmpty(tzName)) {
            Logger.debug(TAG, "getGlobalTimeZone is null,use the default timeZone");
            return null;
        }

        if (tzName.contains("GMT+07")) {
            tzName = "GMT+07:00";
        } else if (tzName.contains("GMT+08")) {
            tzName = "GMT+08:00";
        } else if (tzName.contains("GMT+09")) {
            tzName = "GMT+09:00";
        } else {
            Logger.debug(TAG, "getGlobalTimeZone error,use the default timeZone");
        }

        Logger.debug(TAG, "getGlobalTimeZone from system is " + tzName);
        return tzName;
    }

    /**
     * 上传当前的时区信息到云端
     *
     * @param timeZone 时区GMT格式例如：GMT+(-)HH:MM
     * @param timeZoneV2 时区英文名字，例如Asia/Shanghai
     */
    private static synchronized void upLoadTimeZoneInfo(final String timeZone,
            final String timeZoneV2, final String watchId, final Context context,
            final boolean needCloud) {

        if (TextUtils.isEmpty(watchId)) {
            Logger.debug(TAG, "current watchId is null");
            return;
        }

        if (TextUtils.isEmpty(timeZone)) {
            Logger.debug(TAG, "current timeZone is null");
            return;
        }

        WatchInfoHttpServiceProxy proxy = new WatchInfoHttpServiceProxy(context);
        TimeZoneInfo timeZoneInfo = new TimeZoneInfo();
        timeZoneInfo.setStatus(1);
        timeZoneInfo.setGlobalTimeZone(timeZone);
        timeZoneInfo.setGlobalTimeZoneV2(timeZoneV2);
        timeZoneInfo.setWatchId(watchId);
        timeZoneInfo.setVersionFlag(1);
        proxy.updateTimeZone(timeZoneInfo)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG, "update timeZone error = " + e.getMessage());
                        TimeZoneBehavior.uploadCallback(context.getApplicationContext(), "0",
                                timeZoneV2);
                    }

                    @Override
                    public void onNext(String s) {
                        Logger.debug(TAG, "update timeZone success");
                        TimeZoneBehavior.uploadCallback(context.getApplicationContext(), "1",
                                timeZoneV2);
                        // Account sync runs only after a successful upload, and only when the
                        // caller asked for it.
                        if (needCloud) {
                            //上传成功后同步账号
                            SingletonRegistry.get((WatchAccountService.class)).checkAndSync();
                        }
                    }
                });
    }

    /**
     * Returns true only when the start is later today and less than five minutes (300000 ms) away.
     * With a start of 10:00:00, now at 09:57:00 gives 180000 ms and true, while 09:54:00, or any
     * time after the start, gives false.
     */
    public static boolean isCurrentTimeBeforeStart(String startTime) {
        if (TextUtils.isEmpty(startTime)) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        Long startTimeInMillis = getTimeInMillis(startTime);
        if (startTimeInMillis == null) {
            return false;
        }

        boolean shouldSkip = currentTime < startTimeInMillis && Math.abs(startTimeInMillis - currentTime) < 5 * 60 * 1000;
        Logger.debug(TAG, "isCurrentTimeBeforeStart ; 开始时间 ："+startTime+"; 当前时间 ："+currentTime + " ; 5分钟后开始 = " + shouldSkip);


        return shouldSkip;
    }

    //判断系统是否支持该时区id
    private static boolean isSupportTimeZone(String timeZoneId){
        String[] arr_timezone = TimeZone.getAvailableIDs();
        List<String> listTimeZone = Arrays.asList(arr_timezone);
        if (listTimeZone.contains(timeZoneId)) {
            return true;
        }
        return false;
    }

}
