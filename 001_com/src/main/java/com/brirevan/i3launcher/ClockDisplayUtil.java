/*
 * Turns Calendar values into what a clock face shows: the 12- or 24-hour mode, localized weekday
 * names and extra weekday labels, and drawable ids for digits, weekdays and the AM/PM mark, picked
 * from arrays the caller passes in. showHourImage builds on getHourMode: it sets the AM/PM
 * ImageView and returns the hour number to draw. The methods keep no state. The only shared field
 * is the two-digit formatter.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * @description: --------时间相关工具类
 */
public class ClockDisplayUtil {
    /**
     * 24小时显示
     */
    public static final int HOUR_MODE_24 = 1;
    /**
     * 上午
     */
    public static final int HOUR_MODE_AM = 2;
    /**
     * 下午
     */
    public static final int HOUR_MODE_PM = 3;

    /**
     * Pads to at least two digits, so 7 formats as "07" and 123 as "123". One static instance is
     * shared by all callers.
     */
    public static DecimalFormat twoDigitFormat = new DecimalFormat("00");

    /**
     * 获取上下午
     */
    public static int getHourMode(Context context, Calendar calendar) {
        // HOUR_OF_DAY runs from 0 to 23.
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        int result=HOUR_MODE_24;
        // The system 12/24-hour setting comes first. In 24-hour mode the hour is never split into
        // AM or PM.
        if(DateFormat.is24HourFormat(context)){
            result=HOUR_MODE_24;
        }else{
            // Hour 12 counts as PM, so noon is PM and midnight (hour 0) is AM.
            if(hour >= 12){
                result=HOUR_MODE_PM;
            }else{
                result=HOUR_MODE_AM;
            }
        }
        return result;
    }

    /**
     * 获取星期多语言名字
     */
    public static String getWeekdayName(Context context, int day){
        // Sunday is the fallback, so a day outside Calendar.SUNDAY..SATURDAY (1 to 7) still gets a
        // name.
        String string = context.getString(AppResources3.StringIds.string_sunday);
        switch(day){
            case Calendar.SUNDAY:
                string=context.getString(AppResources3.StringIds.string_sunday);
                break;
            case Calendar.MONDAY:
                string=context.getString(AppResources3.StringIds.string_monday);
                break;
            case Calendar.TUESDAY:
                string=context.getString(AppResources3.StringIds.string_tuesday);
                break;
            case Calendar.WEDNESDAY:
                string=context.getString(AppResources3.StringIds.string_wednesday);
                break;
            case Calendar.THURSDAY:
                string=context.getString(AppResources3.StringIds.string_thursday);
                break;
            case Calendar.FRIDAY:
                string=context.getString(AppResources3.StringIds.string_friday);
                break;
            case Calendar.SATURDAY:
                string=context.getString(AppResources3.StringIds.string_saturday);
                break;
        }
        return string;
    }

    /**
     * 获取数字图
     */
    public static int getDigitImageRes(int digit, int[] res){
        // An array with fewer than 10 images falls back to its first entry, so res must hold at
        // least one element.
        if(res.length < 10){
            Logger.error("DayUtil", "数字图片小于10张");
            return res[0];
        }
        int image=res[0];
        // The array index equals the digit, so digit 7 gives res[7]. A digit outside 0 to 9 gives
        // res[0].
        switch(digit){
            case 0:
                image=res[0];
                break;
            case 1:
                image=res[1];
                break;
            case 2:
                image=res[2];
                break;
            case 3:
                image=res[3];
                break;
            case 4:
                image=res[4];
                break;
            case 5:
                image=res[5];
                break;
            case 6:
                image=res[6];
                break;
            case 7:
                image=res[7];
                break;
            case 8:
                image=res[8];
                break;
            case 9:
                image=res[9];
                break;
        }
        return image;
    }

    /**
     * 获取星期图
     */
    public static int getWeekdayImageRes(int day, int[] res){
        // At least seven images are needed, one for each weekday.
        if(res.length < 7){
            Logger.error("DayUtil", "星期图片小于7张");
            return res[0];
        }
        int image=res[0];
        // The index is the Calendar day minus one: SUNDAY (1) gives res[0] and SATURDAY (7) gives
        // res[6]. Any other value gives res[0].
        switch(day){
            case Calendar.SUNDAY:
                image=res[0];
                break;
            case Calendar.MONDAY:
                image=res[1];
                break;
            case Calendar.TUESDAY:
                image=res[2];
                break;
            case Calendar.WEDNESDAY:
                image=res[3];
                break;
            case Calendar.THURSDAY:
                image=res[4];
                break;
            case Calendar.FRIDAY:
                image=res[5];
                break;
            case Calendar.SATURDAY:
                image=res[6];
                break;
        }
        return image;
    }


    /**
     * 获取星期附加文字，未知星期返回空串
     */
    public static String getWeekdayAddLabel(Context context, int day){
        String label="";
        switch(day){
            case Calendar.SUNDAY:
                label=context.getString(AppResources3.StringIds.string_sunday_add);
                break;
            case Calendar.MONDAY:
                label=context.getString(AppResources3.StringIds.string_monday_add);
                break;
            case Calendar.TUESDAY:
                label=context.getString(AppResources3.StringIds.string_tuesday_add);
                break;
            case Calendar.WEDNESDAY:
                label=context.getString(AppResources3.StringIds.string_wednesday_add);
                break;
            case Calendar.THURSDAY:
                label=context.getString(AppResources3.StringIds.string_thursday_add);
                break;
            case Calendar.FRIDAY:
                label=context.getString(AppResources3.StringIds.string_friday_add);
                break;
            case Calendar.SATURDAY:
                label=context.getString(AppResources3.StringIds.string_saturday_add);
                break;
        }
        return label;
    }

    /**
     * 显示上下午图片
     */
    public static int showHourImage(Context context, ImageView imageView, Calendar calendar, int[] res){
        // Returns the hour to draw. In 24-hour mode it is 0 to 23 and the indicator is hidden.
        // Otherwise it is 1 to 12, and res[0] (AM) or res[1] (PM) is shown.
        int hour=0;
        int hourMode = getHourMode(context, calendar);
        switch(hourMode){
            case HOUR_MODE_24:
                imageView.setVisibility(View.GONE);
                hour=calendar.get(Calendar.HOUR_OF_DAY);
                break;
            case HOUR_MODE_AM:
                // Calendar.HOUR runs from 0 to 11, so 0 is shown as 12. For example, 00:30 becomes
                // 12 AM, 12:30 becomes 12 PM and 15:00 becomes 3 PM.
                hour=calendar.get(Calendar.HOUR);
                hour=hour == 0 ? 12 : hour;
                imageView.setVisibility(View.VISIBLE);
                // res must hold two entries, in the order AM then PM.
                imageView.setImageResource(res[0]);
                break;
            case HOUR_MODE_PM:
                hour=calendar.get(Calendar.HOUR);
                hour=hour == 0 ? 12 : hour;
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(res[1]);
                break;
        }

        return hour;
    }
}
