/*
 * Stores the user switch through SharedManager, holds the shared date formats and converts a
 * Calendar's time of day into milliseconds since midnight.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 记录开关状态，提供日期格式与当天时间计算
 */

public class SpsUtil {

    public static final String KEY_USER_SWITCH = "SPS_USER_SWITCH";
    /**
     * 半小时报警
     */
    public static final String ALARM_ACTION_THIRTY_MINUTES
            = "com.alarm.smart_power_left_thirty_minutes";

    /**
     * SpsDataService formats and compares node dates with DATE_FORMAT, so its pattern decides
     * which stored nodes match a date.
     */
    public static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Example: 01:02:03.004 gives ((1·60+2)·60+3)·1000+4 = 3,723,004 ms. The largest result is
     * 86,399,999, which fits in an int.
     */
    public static long getMillisOfDay(Calendar calendar){
        return ((calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) * 60
                + calendar.get(Calendar.SECOND)) * 1000 + calendar.get(Calendar.MILLISECOND);
    }

    public static void setUserSwitch(Context context, boolean enabled) {
        SharedManager.getInstance(context).saveBoolean(KEY_USER_SWITCH, enabled);
    }

    /**
     * 后台获取智能省电开关是否已打开，默认已打开
     */
    public static boolean getUserSwitch(Context context) {
        return SharedManager.getInstance(context).getBoolean(KEY_USER_SWITCH, true);
    }

}
