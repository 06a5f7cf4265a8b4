/*
 * Breaks an epoch-millisecond time into calendar fields and compares two times by calendar date.
 * Both use Calendar in the device's default time zone, so the same instant can land on a different
 * day on a device set to another zone.
 */
package com.brirevan.initservice.status.network;

import java.util.Calendar;

/**
 * 将一个时间戳 切成年月日时分秒 等单独数字的方法
 *
 */
public class TimeUtils {

    /**
     * 将一个时间戳 切成年月日时分秒 等单独数字的方法
     */
    public static int[] getCalendarElementArray(long error_time) {

        // 年月日 - 时分秒
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(error_time);
        int yearI = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to give 1 to 12; HOUR_OF_DAY below runs from
        // 0 to 23.
        int monthI = mCalendar.get(Calendar.MONTH) + 1;
        int date_DayI = mCalendar.get(Calendar.DAY_OF_MONTH);
        int hourI = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minuteI = mCalendar.get(Calendar.MINUTE);
        int secondI = mCalendar.get(Calendar.SECOND);

        return new int[]{yearI, monthI, date_DayI, hourI, minuteI, secondI};
    }

    /**
     * 判断两个时间戳 是不是 在同一天（年、月、日都相同）
     */
    public static boolean isSameDay(long timeNew, long timeOld) {

        // 两个时间是不是 同一天
        Calendar calendarIns = Calendar.getInstance();
        calendarIns.setTimeInMillis(timeNew);
        int newYear = calendarIns.get(Calendar.YEAR);
        int newMonth = calendarIns.get(Calendar.MONTH) + 1;
        int newDate_Day = calendarIns.get(Calendar.DAY_OF_MONTH);

        calendarIns.setTimeInMillis(timeOld);
        int oldYear = calendarIns.get(Calendar.YEAR);
        int oldMonth = calendarIns.get(Calendar.MONTH) + 1;
        int oldDate_Day = calendarIns.get(Calendar.DAY_OF_MONTH);

        // Only the date counts: 23:59 and 00:01 of the next day give false, while 00:00 and 23:59
        // of the same day give true.
        return  (newYear == oldYear) && (newMonth == oldMonth) 
                && (newDate_Day == oldDate_Day);
    }

}
