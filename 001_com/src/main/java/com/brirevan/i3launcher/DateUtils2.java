/*
 * Formats dates as strings with SimpleDateFormat, for the current moment, a given Date, or an
 * epoch-millisecond value.
 */
package com.brirevan.i3launcher;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {

    public static final String DEFAULT_DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_PATTERN_COMPACT = "yyyyMMdd";

    /**
     * 获取当前的日期时间
     */
    public static String getCurrentDateTime() {
        return formatNow(DEFAULT_DATE_TIME_PATTERN);
    }

    public static String formatDate(String pattern, Date date) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads; it uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static String formatDateMillis(String pattern,long millis) {
        return formatDate(pattern,new Date(millis));
    }

    public static String formatNow(String pattern) {
        return formatDate(pattern,new Date());
    }
}
