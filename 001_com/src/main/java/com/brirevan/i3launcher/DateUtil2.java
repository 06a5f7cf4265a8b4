/*
 * Formats dates as text with SimpleDateFormat: the long and no-argument overloads wrap their input
 * in a Date and pass it to format(String, Date), and formatNow() fixes the pattern to
 * DATE_TIME_PATTERN.
 */
package com.brirevan.i3launcher;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间相关工具类
 *
 */
public class DateUtil2 {

    /**
     * 不包括时分秒的日期格式
     */
    public static final String DATE_PATTERN = "yyyyMMdd";
    /**
     * 包括年月日时分秒的日期格式
     */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(String pattern, Date date) {
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads; it uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static String format(String pattern, long time) {
        return format(pattern, new Date(time));
    }

    public static String formatNow(String pattern) {
        return format(pattern, new Date());
    }

    /**
     * 获得当前的时间戳（yyyy-MM-dd HH:mm:ss格式）
     *
     * @return 当前时间戳
     */
    public static String formatNow() {
        return formatNow(DATE_TIME_PATTERN);
    }

}
