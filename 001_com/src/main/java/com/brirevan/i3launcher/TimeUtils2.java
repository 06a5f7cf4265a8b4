package com.brirevan.i3launcher;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers built on SimpleDateFormat in the device's default time zone. Every date string is
 * "yyyy-MM-dd", and Locale.CHINA only fixes locale-dependent symbols.
 */
public class TimeUtils2 {
    private static final String TAG = "TimeUtils";
    
    /**
     * A new formatter is created on each call, because SimpleDateFormat is not thread-safe and
     * these methods are static.
     */
    public static String getTodayDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = new Date();
        return dateFormat.format(date);
    }

    public static String getYesterdayDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -1);
        Date yesterday = cal.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return dateFormat.format(yesterday);
    }

    /**
     * True only when currentTime equals 00:00, 08:00, 12:00 or 19:00 of the given date to the
     * exact millisecond. 08:00:00.001 gives false.
     */
    public static boolean isAtScheduledTime(String date, Date currentTime) {
        // 0点,8点,12点,19点
        if (currentTime.getTime() == parseDateTime(date, "00:00:00").getTime()) {
            return true;
        }
        if (currentTime.getTime() == parseDateTime(date, "08:00:00").getTime()) {
            return true;
        }
        if (currentTime.getTime() == parseDateTime(date, "12:00:00").getTime()) {
            return true;
        }
        return currentTime.getTime() == parseDateTime(date, "19:00:00").getTime();
    }

    /**
     * If the date cannot be parsed, this returns the current time instead of throwing, so callers
     * never get null.
     */
    private static Date parseDateTime(String date, String time) {
        String fullDateTime = date + " " + time;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date parsedDate;
        try {
            parsedDate = formatter.parse(fullDateTime);
        } catch (Exception e) {
            parsedDate = new Date();
        }
        return parsedDate;
    }

    /**
     * Returns the first of 00:00, 08:00, 12:00 and 19:00 that lies strictly between rangeStart and
     * rangeEnd, checked in that order. For example, 07:30–09:00 gives 08:00, but a range starting
     * exactly at 08:00 skips it. If no slot fits, it returns 23:00 of that date.
     */
    public static Date getNextScheduledTime(
        String date, Date rangeStart, Date rangeEnd
    ) {
        if (rangeStart.getTime() < parseDateTime(date, "00:00:00").getTime() && 
            rangeEnd.getTime() > parseDateTime(date, "00:00:00").getTime()) {
            return parseDateTime(date, "00:00:00");
        }
        if (rangeStart.getTime() < parseDateTime(date, "08:00:00").getTime() && 
            rangeEnd.getTime() > parseDateTime(date, "08:00:00").getTime()) {
            return parseDateTime(date, "08:00:00");
        }
        if (rangeStart.getTime() < parseDateTime(date, "12:00:00").getTime() && 
            rangeEnd.getTime() > parseDateTime(date, "12:00:00").getTime()) {
            return parseDateTime(date, "12:00:00");
        }
        if (rangeStart.getTime() < parseDateTime(date, "19:00:00").getTime() && 
            rangeEnd.getTime() > parseDateTime(date, "19:00:00").getTime()) {
            return parseDateTime(date, "19:00:00");
        }
        return parseDateTime(date, "23:00:00");
    }

    public static String formatHourMinute(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.CHINA);
        return formatter.format(date);
    }

    public static Date parseStartOfDay(String date) {
        String fullDateTime = date + " 00:00:00";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date parsedDate;
        try {
            parsedDate = formatter.parse(fullDateTime);
        } catch (Exception e) {
            parsedDate = new Date();
        }
        return parsedDate;
    }

    /**
     * The milliseconds are zero, so the result is 999 ms before the next midnight.
     */
    public static Date parseEndOfDay(String date) {
        String fullDateTime = date + " 23:59:59";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date parsedDate;
        try {
            parsedDate = formatter.parse(fullDateTime);
        } catch (Exception e) {
            parsedDate = new Date();
        }
        return parsedDate;
    }

    public static Date dateFromMillis(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        return calendar.getTime();
    }

    public static Date getStartOfToday() {
        String fullDateTime = getTodayDate() + " 00:00:00";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date parsedDate;
        try {
            parsedDate = formatter.parse(fullDateTime);
        } catch (Exception e) {
            parsedDate = new Date();
        }
        return parsedDate;
    }

    /**
     * elapsedRealtime counts from boot, including sleep. At 10:00 there are 36,000,000 ms since
     * midnight, so an uptime of 7,200,000 ms means the boot happened today.
     */
    public static boolean isRebootedToday() {
        long elapsedTime = System.currentTimeMillis() - getStartOfToday().getTime();
        return SystemClock.elapsedRealtime() < elapsedTime;
    }

    public static Date addSeconds(Date date, int seconds) {
        Logger.info(TAG, formatDateTime(date));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        calendar.add(Calendar.SECOND, seconds);
        Logger.info(TAG, formatDateTime(calendar.getTime()));
        return calendar.getTime();
    }

    private static String formatDateTime(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return formatter.format(date);
    }

    /**
     * Wall-clock time minus uptime. If the clock was changed after boot, the result moves with it.
     */
    public static Date getBootTime() {
        Calendar calendar = Calendar.getInstance();
        long bootTimeInMillis = new Date().getTime() - SystemClock.elapsedRealtime();
        calendar.setTimeInMillis(bootTimeInMillis);
        return calendar.getTime();
    }

    /**
     * Only the date part is returned: adding 3600 s to 23:30 gives the next day's date.
     */
    public static String addSecondsToDateString(Date date, int seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        calendar.add(Calendar.SECOND, seconds);
        return formatDate(calendar.getTime());
    }

    public static String formatDateFromMillis(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        return formatDate(calendar.getTime());
    }

    public static String formatDate(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return formatter.format(date);
    }
}
