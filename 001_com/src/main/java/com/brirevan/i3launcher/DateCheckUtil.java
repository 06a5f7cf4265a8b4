/*
 * Answers whether a moment or a date string falls on the current day, taking "now" from
 * ServerTimeUtil's adjusted clock instead of the raw device clock. Both day checks render the
 * current time in a single pattern and compare it with the input, and formatDate renders times
 * with a pattern in the default locale.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 类说明：
 * 日期判断相关的工具类
 */

public class DateCheckUtil {
    public static final String TAG = "TimeUtil";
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
    //日期星期格式：2017-12-02-周六
    public static final String DATE_WEEK_FORMAT = "yyyy-MM-dd-E";
    public static final String CHINESE_DATE_FORMAT = "yyyy年MM月dd日";
    //日期格式：dd
    public static final String DAY_FORMAT = "dd";
    public static final String HOUR_FORMAT = "HH";
    public static final String MINUTE_FORMAT = "mm";
    public static final String SECOND_FORMAT = "ss";
    //日期格式：**/**/**
    public static final String SHORT_SLASH_DATE_FORMAT = "yy/MM/dd";
    //时间格式：yyyy/MM/dd HH:mm
    public static final String SLASH_DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm";

    //判断ms表示的日期是否为当天
    public static boolean isToday(long ms) {
        // Both sides use yyyyMMdd, so the same day gives the same eight-digit number. Eight digits
        // stay below the int limit, so parseInt cannot overflow here.
        String msDateStr = DateUtil3.formatDate(COMPACT_DATE_FORMAT, Long.valueOf(ms));
        String currentDateStr = DateUtil3.formatDate(COMPACT_DATE_FORMAT, Long.valueOf(ServerTimeUtil.getCurrentDate().getTime()));
        return Integer.parseInt(msDateStr) == Integer.parseInt(currentDateStr);
    }

    public static String formatDate(String dateFormat, long currentMs) {
        return formatDate(dateFormat, new Date(currentMs));
    }

    public static String formatDate(String dateFormat, Date date) {
        // A new formatter is built on every call, so no formatter instance is shared between
        // calls.
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return dateFormatter.format(date);
    }



    /**
     * 判断data是否为当前日期
     *
     * @param data：需要判断日期
     * @param format：date格式，和返回的currentData格式一致
     * @return：是否为当天日期
     */
    public static boolean isCurrentDay(String data, String format) {
        // Null or empty input of either kind gives false without reading the clock.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(format)) {
            Logger.debug(TAG, "isCurrentDay: data is null");
            return false;
        }
        // The current server time is rendered in the caller's own pattern, so the result is plain
        // string equality. With a pattern such as HH:mm, a match means the same hour and minute,
        // not the same day.
        String currentData = DateUtil3.formatDate(format, Long.valueOf(ServerTimeUtil.getCurrentDate().getTime()));
        return data.equals(currentData);
    }
}
