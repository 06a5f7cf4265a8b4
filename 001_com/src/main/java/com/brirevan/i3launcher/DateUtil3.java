/*
 * Formats epoch milliseconds, Date objects or the current device time with fixed patterns, parses
 * strings back to milliseconds, and shifts a compact yyyyMMdd date by whole days. Each method
 * builds its own SimpleDateFormat in the default locale. The long and Long overloads both end by
 * formatting a Date built from the milliseconds.
 */
package com.brirevan.i3launcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间相关：日期时间格式的定义
 */

public class DateUtil3 {
    //完整的日期格式：年-月-日 时:分:秒
    public static final String FULL_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    //日期紧凑格式: 20171202
    public static final String COMPACT_DATE_FORMAT = "yyyyMMdd";
    //月日格式：12-02
    public static final String MONTH_DAY_FORMAT = "MM-dd";
    //时间格式：12:25:03
    public static final String TIME_FORMAT = "HH:mm:ss";
    //时分格式：12:25
    public static final String HOUR_MINUTE_FORMAT = "HH:mm";
    //日期格式：2017-12-02
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    //日期格式：171202
    public static final String SHORT_DATE_FORMAT = "yyMMdd";
    //日期格式：20171202132530
    public static final String FULL_COMPACT_FORMAT = "yyyyMMddHHmmss";

    public static String getCurrentDateTime() {
        // Reads the device clock through new Date(), not the adjusted clock kept in
        // ServerTimeUtil.
        return formatNow(FULL_DATE_TIME_FORMAT);
    }

    public static String formatMonthDay(long ms) {
        return formatDate(MONTH_DAY_FORMAT, ms);
    }

    public static String formatDate(String pattern, Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return dateFormat.format(date);
    }

    public static String formatDate(String pattern, long ms) {
        return formatDate(pattern, new Date(ms));
    }

    public static String formatNow(String pattern) {
        return formatDate(pattern, new Date());
    }

    /**
     * The Long is unboxed when the Date is built, so a null argument throws there.
     */
    public static String formatDate(String pattern, Long dateNum) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return dateFormat.format(new Date(dateNum));
    }

    public static long parseTime(String time, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        try {
            // Returns the epoch milliseconds of the parsed moment. A string the pattern cannot
            // parse yields 0, so callers cannot tell a failure from the epoch itself.
            return simpleDateFormat.parse(time).getTime();
        } catch (ParseException e) {
            Logger.debug(e);
            return 0;
        }
    }

    /**
     * 获取指定日期(yyyyMMdd)之前第几天的日期(传入--第几天)
     * @param currentDate currentDate
     * @param intervalDate intervalDate
     * @return String
     */
    public static String getPastDate(String currentDate, int intervalDate) {

        // Expects at least eight characters in yyyyMMdd order, because the substrings at fixed
        // offsets 4 and 6 throw on shorter input.
        String subCurrentDate = currentDate.substring(0, 4) + "-" + currentDate.substring(4, 6) + "-" + currentDate.substring(6);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(subCurrentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar rolls over months and years, so one day back from the first of a month gives
        // the last day of the previous month. A negative interval moves the date forward.
        calendar.add(Calendar.DATE, -intervalDate);
        date = calendar.getTime();
        String preDate = sdf.format(date);
        // Drops the two dashes again to return the compact yyyyMMdd form.
        preDate = preDate.substring(0, 4) + preDate.substring(5, 7) + preDate.substring(8);
        return preDate;
    }
}
