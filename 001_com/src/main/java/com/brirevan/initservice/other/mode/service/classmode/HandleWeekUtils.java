/*
 * Turns a seven-bit weekday mask into a boolean array and tests whether today, taken from server
 * time, is enabled in it.
 */
package com.brirevan.initservice.other.mode.service.classmode;

import com.brirevan.i3launcher.ServerTimeUtil;

import java.util.Calendar;

public class HandleWeekUtils {
    
    public static boolean[] weekToBoolean(int classWeek) {
        return weekToBoolean(classWeek, 0);
    }
    
    /**
     * Bit i sets index (i + start) % 7 and higher bits are ignored; for example, 0x05 with start 0
     * sets indices 0 and 2, and with start 1 it sets indices 1 and 3.
     */
    public static boolean[] weekToBoolean(int classWeek, int start) {
        int mask = 0x1;
        boolean[] week = new boolean[7];
        for (int i = 0; i < 7; i++) {
            int mask_res = mask << i;
            if ((classWeek & mask_res) == mask_res) {
                week[(i + start) % 7] = true;
            } else {
                week[(i + start) % 7] = false;
            }
        }
        return week;
    }
    
    public static boolean checkToDaySwitch(int switchStatu) {
        int day = getTodayWeek();
        return checkDaySwitch(day, switchStatu);
    }
    
    public static boolean checkDaySwitch(int day, int switchStatu) {
        if (switchStatu < 0 || switchStatu > 0x80) {
            return false;
        }
        boolean[] weeks = weekToBoolean(switchStatu);
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so Sunday reads index 6 and
        // Wednesday (4) reads index 2, which is bit 2 of the mask.
        if (day == 1) {
            return weeks[6];
        } else {
            return weeks[day - 2];
        }
    }
    
    private static int getTodayWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ServerTimeUtil.getCurrentDate().getTime());
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
    
    public static int getYesterdayWeek() {
        Calendar calendar = Calendar.getInstance();
        // The 24-hour offset is 86,400,000 ms, which fits in int arithmetic.
        calendar.setTimeInMillis(ServerTimeUtil.getCurrentDate().getTime() - 24 * 60 * 60 * 1000);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
