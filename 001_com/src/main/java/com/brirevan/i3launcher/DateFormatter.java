package com.brirevan.i3launcher;

/**
 * 通话记录的日期(yyyy-MM-dd)与时间(HH:mm)显示
 */
public class DateFormatter {

    public static String formatDate(Long time) {
        return DateUtil4.formatDate(DateUtil4.FORMAT_DATE, time);
    }

    public static String formatTime(Long time) {
        return DateUtil4.formatDate(DateUtil4.FORMAT_TIME, time);
    }
}
