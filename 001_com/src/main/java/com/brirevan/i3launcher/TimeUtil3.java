package com.brirevan.i3launcher;

import java.util.Calendar;

/**
 * Desc: 时间工具类
 *
 */
public class TimeUtil3 {

    private static final String TAG = "TimeUtil";

    /**
     * 获取凌晨0点的毫秒时间戳
     */
    public static long getStartOfDayMillis() {
        // Starts from the server-corrected current time, then clears the time fields in this Calendar's
        // default time zone, which gives local midnight.
        Calendar cal = Calendar.getInstance();
        cal.setTime(ServerTimeUtil.getCurrentDate());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTime().getTime();
    }

}
