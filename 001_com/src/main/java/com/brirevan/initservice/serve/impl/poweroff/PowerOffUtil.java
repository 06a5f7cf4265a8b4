/*
 * Turns one schedule entry, a time-of-day string and a weekday bitmask, into candidate power-off
 * and power-on occurrences, each a time plus a day gap counted from today. Weekdays are indexed
 * from Monday as 0 to Sunday as 6. An enabled day later this week gets gap i minus todayIndex,
 * today gets 0 or 7 depending on whether the time has passed, and if no later day is enabled, the
 * earliest enabled day of the next week is added. Times are "H:M" or "H:M:S" strings read by the
 * split helpers, and getTimeInMillis turns a time plus a gap into an absolute instant for sorting.
 */
package com.brirevan.initservice.serve.impl.poweroff;

import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.other.mode.service.classmode.HandleWeekUtils;
import com.brirevan.initservice.other.mode.service.sleep.bean.PowerOffBean;
import com.brirevan.initservice.other.mode.service.sleep.bean.PowerOnBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * 作用：关开机时间处理方法
 */
public class PowerOffUtil {
    private static final String TAG = "PowerOffUtil";

    /**
     * For example, with a seven-entry array, today Wednesday (index 2), Monday and Wednesday
     * enabled, start "22:00" and now 21:00: index 0 sets the minimum to 0, and index 2 adds gap 0.
     * No later day is enabled, so 7 - 2 + 0 = 5 is also added, which is next Monday.
     */
    public static ArrayList<PowerOffBean> obtainNewPowerOffBeanList(String startTime, int classWeek) {
        // A mask outside 0..128 yields an empty list, so that row contributes no power-off
        // candidates.
        if (classWeek < 0 || classWeek > 128) {
            return new ArrayList<>();
        }
        int weekDiff = 0;// 距离今天的天数
        ArrayList<PowerOffBean> powerOffBeans = new ArrayList<>();
        boolean[] weeks = HandleWeekUtils.weekToBoolean(classWeek);
        // Calendar numbers Sunday as 1 and Saturday as 7, so Monday (2) maps to 0 and Sunday is
        // moved to 6.
        int todayWeek = getDayOfWeek(0);
        int todayIndex;
        if (todayWeek == Calendar.SUNDAY) {
            todayIndex = 6;
        } else {
            todayIndex = todayWeek - 2;
        }
        Logger.info(TAG, "todayIndex : " + todayIndex);
        Logger.info(TAG, "weeks : " + Arrays.toString(weeks));
        boolean isNotNextWeek = true;
        int minCurrentOrNextWeekDay = Integer.MAX_VALUE; // 最早(可能当天)的那一天在下一周
        for (int i = 0; i < weeks.length; i++) {
            // The lowest enabled index is kept for the wrap into next week.
            if (weeks[i] && i < minCurrentOrNextWeekDay) {
                minCurrentOrNextWeekDay = i;
            }
            if (weeks[i] && i > todayIndex) {
                isNotNextWeek = false;
                weekDiff = i - todayIndex;
                PowerOffBean newPowerOffBean = new PowerOffBean(startTime, weekDiff);
                Logger.info(TAG, "add newPowerOffBean : " + newPowerOffBean);
                powerOffBeans.add(newPowerOffBean);
			}
            //如果今天也开启一样的
            if (weeks[i] && i == todayIndex) {
                // 关机时间在此刻以前
                if (System.currentTimeMillis() - getTimeInMillis(startTime) > 0) {
                    // If today's time has already passed, the same weekday next week is used,
                    // seven days ahead.
                    powerOffBeans.add(new PowerOffBean(startTime, 7));
                } else {//今天的
                    powerOffBeans.add(new PowerOffBean(startTime, 0));
                }
            }
        }
        // This runs only when no enabled day lies after today; without any enabled day at all, the
        // list stays empty.
        if (isNotNextWeek && minCurrentOrNextWeekDay != Integer.MAX_VALUE) {
            Logger.info(TAG, "hasNextWeek ; minNextWeekDay = " + minCurrentOrNextWeekDay);
            powerOffBeans.add(new PowerOffBean(startTime, weeks.length - todayIndex + minCurrentOrNextWeekDay));
        }
        return powerOffBeans;
    }

    /**
     * 根据关机时间、开机时间和每周的设置，生成开机时间列表
     *
     * @param startTime 关机时间
     * @param endTime   开机时间
     * @param classWeek 每周开启的日期设置
     * @return 开机时间列表
     */
    public static ArrayList<PowerOnBean> obtainNewPowerOnBeanList(String startTime, String endTime, int classWeek) {
        // Returns an empty list for a mask outside 0..128.
        if (classWeek < 0 || classWeek > 128) {
            return new ArrayList<>();
        }

        ArrayList<PowerOnBean> powerOnBeans = new ArrayList<>();
        // True when the off time lies later in the day than the on time, such as off at "22:00"
        // and on at "07:00". In that case the mask is expanded with an offset of 1 instead of 0.
        boolean isNextDay = isNextDay(startTime, endTime);
        if (isNextDay) {
            Logger.info(TAG, "isNextDay");
        }
        int weekDiff = 0;// 距离今天的天数
        int todayWeek = getDayOfWeek(0);
        int todayIndex = getDayOfWeekIndex(todayWeek);
        boolean[] weeks = HandleWeekUtils.weekToBoolean(classWeek, isNextDay ? 1 : 0);
        Logger.info(TAG, "todayWeek : " + todayWeek);
        Logger.info(TAG, "todayIndex : " + todayIndex);
        Logger.info(TAG, "weeks : " + Arrays.toString(weeks));
        boolean isNotNextWeek = true;
        int minCurrentOrNextWeekDay = Integer.MAX_VALUE; // 最早(可能当天)的那一天在下一周
        for (int i = 0; i < weeks.length; i++) {
            if (weeks[i] && i < minCurrentOrNextWeekDay) {
                minCurrentOrNextWeekDay = i;
            }
            if (weeks[i] && i > todayIndex) {
                isNotNextWeek = false;
                weekDiff = i - todayIndex;
                PowerOnBean newPowerOnBean = new PowerOnBean(endTime, weekDiff);
                Logger.info(TAG, "add newPowerOnBean : " + newPowerOnBean);
                powerOnBeans.add(newPowerOnBean);
            }

            if (weeks[i] && i == todayIndex) {
                // 开机时间在此刻以前
                if (System.currentTimeMillis() - getTimeInMillis(endTime) > 0) {
                    powerOnBeans.add(new PowerOnBean(endTime, 7));
                } else {
                    powerOnBeans.add(new PowerOnBean(endTime, 0));
                }
            }
        }
        if (isNotNextWeek && minCurrentOrNextWeekDay != Integer.MAX_VALUE) {
            Logger.info(TAG, "hasNextWeek ; minNextWeekDay = " + minCurrentOrNextWeekDay);
            //当前周不存在，找下一周的
            powerOnBeans.add(new PowerOnBean(endTime, weeks.length - todayIndex + minCurrentOrNextWeekDay));


        }
        return powerOnBeans;
    }

    @SuppressWarnings("MagicConstant")
    private static int getDayOfWeek(int offset) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis() - (offset * 86400000L));
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 判断是否为第二天
     */
    public static boolean isNextDay(String startTime, String endTime) {
        // Both times are placed on today's date. An unparseable time becomes -1, which makes the
        // comparison meaningless.
        long sTime = getTimeInMillis(startTime);
        long eTime = getTimeInMillis(endTime);
        return sTime - eTime > 0;
    }

    /**
     * 根据小时，分钟，秒，转换成毫秒
     */
    public static long getTimeInMillis(String time) {
        // Returns the instant of the given time on today's date with milliseconds zeroed, or -1
        // when the string has fewer than two colon-separated fields.
        String[] timeLegal = PowerOffUtil.isTimeLegal(time);
        if (timeLegal == null) {
            return -1;
        }
        int hour = Integer.parseInt(timeLegal[0]);
        int minute = Integer.parseInt(timeLegal[1]);
        int second = getSecond(time);
        long currentTimeInMillis = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTimeInMillis);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * @param dayGap 距离今天的天数
     */
    public static long getTimeInMillis(String time, int dayGap) {
        String[] timeLegal = PowerOffUtil.isTimeLegal(time);
        if (timeLegal == null) {
            return -1;
        }
        int hour = Integer.parseInt(timeLegal[0]);
        int minute = Integer.parseInt(timeLegal[1]);
        int second = getSecond(time);
        Logger.info(TAG, "getTimeInMillis ; hour = " + hour + " ; minute = " + minute + " ; second = " + second);
        long currentTimeInMillis = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTimeInMillis);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, 0);
        // A gap of zero or less leaves the date at today. For example, ("07:00", 1) gives tomorrow
        // at 07:00:00.000.
        if (dayGap > 0) {
            c.add(Calendar.DAY_OF_YEAR, dayGap);
        }
        return c.getTimeInMillis();
    }

    /**
     * 判断时间合法性
     *
     * @return 时间合法的时候，返回hour,minutes[,seconds]，没有秒时按0秒
     */
    public static String[] isTimeLegal(String time) {
        // Only the number of colon-separated fields is checked, not their values. "08:30" yields
        // ["08", "30"], and a non-numeric field later throws NumberFormatException in
        // Integer.parseInt.
        String[] results = time.split(":");
		if (results.length < 2) {
            return null;
		}
        return results;

	}

    public static int getHour(String time) {
        String[] results = time.split(":");
        if (results.length < 1) {
            return -1;
        }
        return Integer.parseInt(results[0]);

    }

    public static int getMinute(String time) {
        String[] results = time.split(":");
        if (results.length < 2) {
            return -1;
        }
        return Integer.parseInt(results[1]);

    }

    public static int getSecond(String time) {
        String[] results = time.split(":");
        // A missing seconds field counts as 0, so "08:30" gives 0.
        if (results.length < 3) {
            return 0;
        }
        return Integer.parseInt(results[2]);

    }

    /**
     * 关开机时间使用的是统一数组，从周一为最小下标
     */
    private static int getDayOfWeekIndex(int todayWeek) {
        int todayIndex;
        if (todayWeek == Calendar.SUNDAY) {
            todayIndex = 6;
        } else {
            todayIndex = todayWeek - 2;
        }
        return todayIndex;
    }
}
