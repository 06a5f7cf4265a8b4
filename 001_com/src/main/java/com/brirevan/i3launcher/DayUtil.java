/*
 * Helpers for a clock display. They choose 24-hour, AM or PM mode from the system setting, map
 * Calendar weekday numbers to localized names or image resources, map digits to images and set up
 * the AM/PM indicator. Weekday inputs follow Calendar numbering, 1 for Sunday through 7 for
 * Saturday. Out-of-range inputs fall back to the first image, to Sunday or to an empty string
 * instead of failing.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Description : 时间显示处理的工具类
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class DayUtil {
    public static final int TIME_FORMAT_24H = 1;
    public static final int TIME_FORMAT_AM = 2;
    public static final int TIME_FORMAT_PM = 3;
    // Pads to at least two digits, so 5 formats as "05".
    public static DecimalFormat TWO_DIGIT_FORMAT = new DecimalFormat("00");

    // The system 24-hour setting wins; otherwise hours 12 to 23 are PM and 0 to 11 are AM.
    public static int getTimeFormatType(Context context, Calendar time){
        if(DateFormat.is24HourFormat(context)){
            return TIME_FORMAT_24H;
        }else{
            if(time.get(Calendar.HOUR_OF_DAY) >= 12){
                return TIME_FORMAT_PM;
            } else {
                return TIME_FORMAT_AM;
            }
        }
    }

    public static String getWeekdayName(Context context, int calendarDayOfWeek){
        // Sunday stays the result for any value outside Calendar.SUNDAY to Calendar.SATURDAY.
        String weekdayName = context.getString(R.string.string_sunday);
        switch (calendarDayOfWeek) {
            case Calendar.SUNDAY:
                weekdayName = context.getString(R.string.string_sunday);
                break;
            case Calendar.MONDAY:
                weekdayName = context.getString(R.string.string_monday);
                break;
            case Calendar.TUESDAY:
                weekdayName = context.getString(R.string.string_tuesday);
                break;
            case Calendar.WEDNESDAY:
                weekdayName = context.getString(R.string.string_wednesday);
                break;
            case Calendar.THURSDAY:
                weekdayName = context.getString(R.string.string_thursday);
                break;
            case Calendar.FRIDAY:
                weekdayName = context.getString(R.string.string_friday);
                break;
            case Calendar.SATURDAY:
                weekdayName = context.getString(R.string.string_saturday);
                break;
        }
        return weekdayName;
    }

    /**
     * @param digitImages 长度至少为10，按顺序依次是数字0到9的图片
     */
    public static int getDigitImage(int digit, int[] digitImages) {
        // A short array is logged and its first image returned; an empty array throws
        // ArrayIndexOutOfBoundsException at this point.
        if (digitImages.length < 10) {
            Logger.error("DayUtil", "数字图片小于10张");
            return digitImages[0];
        }

        int img = digitImages[0];
        // Digits outside 0 to 9 keep the fallback digitImages[0].
        switch (digit) {
            case 0:
                img = digitImages[0];
                break;
            case 1:
                img = digitImages[1];
                break;
            case 2:
                img = digitImages[2];
                break;
            case 3:
                img = digitImages[3];
                break;
            case 4:
                img = digitImages[4];
                break;
            case 5:
                img = digitImages[5];
                break;
            case 6:
                img = digitImages[6];
                break;
            case 7:
                img = digitImages[7];
                break;
            case 8:
                img = digitImages[8];
                break;
            case 9:
                img = digitImages[9];
                break;
        }
        return img;
    }

    /**
     * @param weekImages 长度至少为7，按顺序依次是{周日，周一，周二，周三，周四，周五，周六}
     */
    public static int getWeekImage(int week, int[] weekImages){
        // Too few images are logged and the first one returned; an empty array throws at this
        // point.
        if(weekImages.length < 7){
            Logger.error("DayUtil", "星期图片小于7张");
            return weekImages[0];
        }

        int img = weekImages[0];
        // week is a Calendar day number, shifted down by one to form the index: 1 (Sunday) uses
        // weekImages[0] and 7 (Saturday) uses weekImages[6]. Other values keep weekImages[0].
        switch (week) {
            case 1:
                img = weekImages[0];
                break;
            case 2:
                img = weekImages[1];
                break;
            case 3:
                img = weekImages[2];
                break;
            case 4:
                img = weekImages[3];
                break;
            case 5:
                img = weekImages[4];
                break;
            case 6:
                img = weekImages[5];
                break;
            case 7:
                img = weekImages[6];
                break;
        }
        return img;
    }

    /**
     * 获取增量星期名称，number超出1到7时返回空字符串
     */
    public static String getWeekdayAddName(Context context, int number){
        String data;
        // Uses Calendar numbering, 1 for Sunday through 7 for Saturday.
        switch (number) {
            case 1:
                data = context.getString(R.string.string_sunday_add);
                break;

            case 2:
                data = context.getString(R.string.string_monday_add);
                break;

            case 3:
                data = context.getString(R.string.string_tuesday_add);
                break;

            case 4:
                data = context.getString(R.string.string_wednesday_add);
                break;

            case 5:
                data = context.getString(R.string.string_thursday_add);
                break;

            case 6:
                data = context.getString(R.string.string_friday_add);
                break;

            case 7:
                data = context.getString(R.string.string_saturday_add);
                break;

            default:
                data = "";
                break;
        }
        return data;
    }
    /**
     * 更新小时显示
     * @param context context
     * @param imgView AM/PM 显示的view
     * @param calendar calendar
     * @param images images 0为AM的图标，1为PM的图标
     * @return hour
     */
    public static int updateHourDisplay(Context context, ImageView imgView, Calendar calendar, int[] images) {
        // In 24-hour mode the indicator is hidden and HOUR_OF_DAY 0 to 23 is returned. In 12-hour
        // mode Calendar.HOUR runs 0 to 11, so 0 is shown as 12: 00:30 returns 12 with images[0],
        // and 13:05 returns 1 with images[1]. images must hold at least two entries.
        int timeFormat = getTimeFormatType(context, calendar);
        int hour = 0;
        switch (timeFormat) {
            case DayUtil.TIME_FORMAT_24H:
                imgView.setVisibility(View.GONE);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                break;
            case DayUtil.TIME_FORMAT_AM:
                hour = calendar.get(Calendar.HOUR);
                if (hour == 0) {
                    //如果是12小时制，00点需要显示为12点
                    hour = 12;
                }
                imgView.setVisibility(View.VISIBLE);
                imgView.setImageResource(images[0]);
                break;
            case DayUtil.TIME_FORMAT_PM:
                hour = calendar.get(Calendar.HOUR);
                if (hour == 0) {
                    //如果是12小时制，00点需要显示为12点
                    hour = 12;
                }
                imgView.setVisibility(View.VISIBLE);
                imgView.setImageResource(images[1]);
                break;
        }
        return hour;
    }

}
