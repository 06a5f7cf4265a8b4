/*
 * Adds app usage intervals into per-hour second totals and persists them as JSON through
 * ShareUtil2, under a foreground, background or ongoing key. Each call reads the stored map shaped
 * {yyyyMMdd: {HH: seconds}}, adds the interval's seconds hour by hour to the start day, and writes
 * the whole map back. Intervals under a second, and packages with no cached config, are skipped.
 * An interval that crosses midnight is split into two recursive calls, each doing its own read and
 * write, so the second call sees the first call's saved result.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.api.antiaddiction.bean.DbAntiAddictionConfig;
import com.brirevan.utils.encode.JSONUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class AppTimePeriodUtils {

    public static final String logTag = "[ANTI_ADD]AppTimePeriodUtils";

    public static void addUsedTimePeriod(Context context, String packageName, boolean isUserBackGround, String topActivityName, long startDate, long endDate) {
        saveTimePeriod(context, "anti_used_time_period", packageName, isUserBackGround, topActivityName, startDate, endDate);
    }

    public static void addBgUsedTimePeriod(Context context, String packageName, boolean isUserBackGround, String topActivityName, long startDate, long endDate) {
        saveTimePeriod(context, "anti_bg_used_time_period", packageName, isUserBackGround, topActivityName, startDate, endDate);
    }

    public static void addOngoingUsedTimePeriod(Context context, String packageName, boolean isUserBackGround, String topActivityName, long startDate, long endDate) {
        saveTimePeriod(context, "anti_ongoing_used_time_period", packageName, isUserBackGround, topActivityName, startDate, endDate);
    }

    public static void saveTimePeriod(Context context, String shareKey, String packageName, boolean isUserBackGround, String topActivityName, long startDate, long endDate)
    {
        if(context == null || packageName == null)
        {
            return;
        }
        //小于1s的忽略
        if((Math.abs(endDate-startDate)) < 1000)
        {
            return;
        }
        //当占位的配置为空时，不进行时间的记录
        AntiAddictionConfigRepository mRepository = AntiAddictionConfigRepository.getInstance(context);
        DbAntiAddictionConfig config = mRepository.getCachedConfig(packageName, isUserBackGround, topActivityName);
        if(config == null){
            return;
        }

        String appTimePeroid = ShareUtil2.getTotalUsedTimePeriod(context, shareKey);
        Logger.info(logTag, String.format("setTotalPeriod:%s-%s-%s-%s-%s-%s-%s", shareKey, packageName, isUserBackGround, topActivityName, startDate, endDate, appTimePeroid));
        Map<String, Map<String, Object>> periods = new TreeMap<>();
        try {
            if (!TextUtils.isEmpty(appTimePeroid)) {
                // Passing periods.getClass() asks the decoder for a TreeMap, so day keys stay
                // sorted; a decode failure falls back to an empty map, and the next save then
                // replaces the stored history.
                periods = JSONUtil.fromJSON(appTimePeroid, periods.getClass());
            }
        } catch (Exception e) {
            Logger.warning(logTag, "usedTimePeriodSeconds", e);
            periods = new TreeMap<>();
        }

        Calendar startTime = toCalendar(startDate);
        Calendar endTime = toCalendar(endDate);
        // Both days are formatted in the default time zone from Calendar.getInstance, so hour
        // buckets follow local wall-clock time.
        String dayString = formatDate(startTime.getTime());
        String nextDayString = formatDate(endTime.getTime());

        // Only dates whose year starts with 20 are recorded; a start stamp of 0 formats in 1969 or
        // 1970 and is dropped here.
        if(!dayString.startsWith("20"))
        {
            Logger.info(logTag,"date unMatched !"+dayString+"-"+nextDayString);
            return;
        }

        Map<String, Object> times = periods.get(dayString);
        if (times == null) {
            times = new TreeMap<>();
        }

        // When the interval ends on a later day, it is split at midnight of the start day:
        // 23:50:00 to 00:10:00 becomes 23:50:00–23:59:59 on the start day and 00:00:00–00:10:00 on
        // the end day, each recorded by its own call.
        if(!dayString.equals(nextDayString))
        {
            Logger.info(logTag,"nextDay true");
            saveTimePeriod(context,shareKey, packageName, isUserBackGround, topActivityName, startDate, parseDateTime(dayString + " 23:59:59"));
            // parseDate reads only the yyyyMMdd prefix and ignores the trailing time text, which
            // gives midnight of the end day.
            saveTimePeriod(context,shareKey, packageName, isUserBackGround, topActivityName, parseDate(nextDayString + " 00:00:00"), endDate);
        }
        else {
            int startHour = startTime.get(Calendar.HOUR_OF_DAY);
            int startMinute = startTime.get(Calendar.MINUTE);
            int startSecond = startTime.get(Calendar.SECOND);
            int endHour = endTime.get(Calendar.HOUR_OF_DAY);
            int endMinute = endTime.get(Calendar.MINUTE);
            int endSecond = endTime.get(Calendar.SECOND);
            Logger.info(logTag, String.format(Locale.ROOT, "from %02d:%02d:%02d to %02d:%02d:%02d", startHour, startMinute, startSecond, endHour, endMinute, endSecond));
            int duration;
            int timeDuration;
            // Walks each full hour before the end hour and credits the seconds left in it; from
            // 10:50:30 to 12:10:15, hour 10 gets (60-50)*60-30 = 570 and hour 11 gets 3600, with
            // minute and second reset to 0 after the first hour.
            while (endHour > startHour) {
                // 距离本小时结束的秒数
                duration = (60 - startMinute) * 60 - startSecond;
                timeDuration = 0;
                Object object = times.get(padTwoDigits(startHour));
                try {
                    if (times.containsKey(padTwoDigits(startHour))) {
                        String value = String.valueOf(times.get(padTwoDigits(startHour)));
                        // Stored counts may read back with a fractional part such as 570.0, so
                        // only the digits before the dot are parsed; a parse failure is logged and
                        // the previous count is treated as 0.
                        if (value.contains(".")) {
                            timeDuration = Integer.parseInt(value.split("\\.")[0]);
                        } else {
                            timeDuration = Integer.parseInt(value);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(logTag, "", e);
                }
                Logger.info(logTag, "while ; 时间段[" + startHour + "] , 总耗时 " + timeDuration + "s ，新增耗时" + duration + "s");
                times.put(padTwoDigits(startHour), (timeDuration + duration));
                startMinute = 0;
                startSecond = 0;
                startHour++;
            }
            timeDuration = 0;
            // Seconds inside the end hour: continuing the example, hour 12 gets (10-0)*60+(15-0) =
            // 615, giving 4785 seconds in all; when start and end share an hour, this line alone
            // counts the whole interval.
            duration = (endMinute - startMinute) * 60 + (endSecond - startSecond);
            try {
                if (times.containsKey(padTwoDigits(startHour))) {
                    String value = String.valueOf(times.get(padTwoDigits(startHour)));
                    Logger.info(logTag, "value : " + value);
                    if (value.contains(".")) {
                        timeDuration = Integer.parseInt(value.split("\\.")[0]);
                    } else {
                        timeDuration = Integer.parseInt(value);
                    }
                }
            } catch (Exception e) {
                Logger.error(logTag, "", e);
            }
            int totalTime = timeDuration + duration;
            times.put(padTwoDigits(startHour), totalTime);
            // The day's map is put back because a new TreeMap was created when the day had no
            // entry yet.
            periods.put(dayString, times);
            String newPeriods = JSONUtil.toJSON(periods);
            Logger.info(logTag, String.format(Locale.ROOT, "[%s]-%s-%s-%s", startHour, duration, timeDuration, newPeriods));
            // The whole map, with all days included, is rewritten under the one key on every call.
            ShareUtil2.saveTotalUsedTimePeriod(context, shareKey, newPeriods);
        }
    }

    private static Calendar toCalendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    private static long parseDateTime(String dateTime) {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault());
        // Both parse helpers use the default locale and time zone and return -1 when parsing
        // fails.
        long time = -1;
        try {
            time = dateTimeFormat.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    private static long parseDate(String date) {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        long time = -1;
        try {
            time = dateTimeFormat.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    private static String formatDate(Date date) {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMdd");
        return dateTimeFormat.format(date);
    }

    /**
     * 数字补齐两位，小于10的前面补0
     */
    private static String padTwoDigits(int n) {
        // Two-digit hour keys such as 07 sort lexically in hour order inside the TreeMap.
        return n < 10 ? "0" + n : String.valueOf(n);
    }
}
