package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 流量统计的日期与月结日：保存月结日，计算统计周期、某天的起止时间和日期列表（日期格式 yyyy-MM-dd）
 */
public class TrafficDataStore {
    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final String PARSE_PATTERN = "yyyy-M-d";

    /**
     * 保存月结日（1~31），与 TrafficSettings 同一存储
     */
    public static void saveCycleDay(Context context, int cycleDay) {
        TrafficSettings.saveCycleDay(context, cycleDay);
    }

    /**
     * 本月 1 日 0 点
     */
    public static long getStartTime() {
        return getMonthMorningTimes();
    }

    /**
     * 当前统计周期的开始：最近一个已到的月结日 0 点
     */
    public static long getStartTime(Context context) {
        return getMonthDateTimes(context);
    }

    public static long getMonthMorningTimes() {
        Calendar calendar = dayStart(Calendar.getInstance());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    public static long getMonthDateTimes(Context context) {
        int cycleDay = TrafficSettings.resolveCycleDay(context);
        Calendar now = Calendar.getInstance();
        Calendar start = dayStart(Calendar.getInstance());
        start.set(Calendar.DAY_OF_MONTH, Math.min(cycleDay, start.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (start.after(now)) {
            start.add(Calendar.MONTH, -1);
            start.set(Calendar.DAY_OF_MONTH, Math.min(cycleDay, start.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        return start.getTimeInMillis();
    }

    /**
     * 某天 0 点，day 形如 2018-3-1；无法解析时返回 0
     */
    public static long getTimesDay(String day) {
        Date date = parse(day);
        return date == null ? 0 : date.getTime();
    }

    public static long getTimesDay(int year, int month, int day) {
        Calendar calendar = dayStart(Calendar.getInstance());
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    public static long getDayStart(String day) {
        return getTimesDay(day);
    }

    /**
     * 某天最后一毫秒
     */
    public static long getDayEnd(String day) {
        long start = getTimesDay(day);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    /**
     * 从 startDay 到 endDay（含）的每一天
     */
    public static List<String> getDateList(String startDay, String endDay) {
        List<String> days = new ArrayList<>();
        Date start = parse(startDay);
        Date end = parse(endDay);
        if (start == null || end == null) {
            return days;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        SimpleDateFormat format = new SimpleDateFormat(DAY_PATTERN, Locale.US);
        while (!calendar.getTime().after(end)) {
            days.add(format.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * 今天，作为上传日的标记
     */
    public static String getUploadDay() {
        return new SimpleDateFormat(DAY_PATTERN, Locale.US).format(new Date());
    }

    /**
     * 统计开始日期，规范为 yyyy-MM-dd；为空时取本月 1 日
     */
    public static String parseStartDate(String date) {
        Date parsed = parse(date);
        return new SimpleDateFormat(DAY_PATTERN, Locale.US)
                .format(parsed == null ? new Date(getMonthMorningTimes()) : parsed);
    }

    /**
     * 统计结束日期，规范为 yyyy-MM-dd；为空时取今天
     */
    public static String parseEndDate(String date) {
        Date parsed = parse(date);
        return new SimpleDateFormat(DAY_PATTERN, Locale.US).format(parsed == null ? new Date() : parsed);
    }

    /**
     * 支持 yyyy-M-d、yyyyMMdd 和毫秒时间戳
     */
    private static Date parse(String day) {
        if (TextUtils.isEmpty(day)) {
            return null;
        }
        String value = day.trim();
        try {
            if (value.matches("\\d{8}")) {
                return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(value);
            }
            if (value.matches("\\d{10,}")) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Long.parseLong(value));
                return dayStart(calendar).getTime();
            }
            return new SimpleDateFormat(PARSE_PATTERN, Locale.US).parse(value);
        } catch (ParseException | NumberFormatException e) {
            return null;
        }
    }

    private static Calendar dayStart(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
