/*
 * Decides whether the current moment falls inside a configured night (sleep) window, and schedules
 * the system alarms that start it, warn before it and end it. Times arrive as
 * "hour:minute[:second]" strings and are turned into today's epoch milliseconds through Calendar
 * or TimeUtil, then compared with System.currentTimeMillis(). A window is checked against its
 * on/off switch and a weekday mask through HandleWeekUtils. A window whose start is later than its
 * end is treated as running past midnight.
 */
package com.brirevan.initservice.other.mode.service.sleep;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.other.mode.service.classmode.HandleWeekUtils;
import com.brirevan.initservice.other.mode.service.sleep.bean.DBSleepMode;
import com.brirevan.initservice.system.SwitchUtil;
import com.brirevan.initservice.system.SystemAlarm;
import com.brirevan.initservice.system.TimeUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 夜间模式相关实现类
 */

public class SleepModeUtil {

    /**
     * Log tag passed to every Logger call in this class.
     */
    public static final String TAG = "SleepModeUtil";

    /**
     * 当前是否处于夜间模式时间区间
     *
     * @param sleepList
     * @return
     */
    public static boolean isRunSleepMode(List<DBSleepMode> sleepList) {
        Logger.info(TAG, "isRunSleepMode");
        if (null != sleepList && sleepList.size() > 0) {
            for (DBSleepMode sleep : sleepList) {
                boolean runSleepMode = getRunSleepModeDuration(sleep);
                Logger.info(TAG, "isRunSleepMode：" + JSONUtil.toJSON(sleep));
                if (runSleepMode == true) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null entry or one whose switch is off is never active; otherwise the time and weekday test
     * decides.
     */
    private static boolean getRunSleepModeDuration(DBSleepMode sleep) {
        if (null == sleep) {
            return false;
        }
        boolean isOpenSwitch = SwitchUtil.isOpenSwitch(sleep.getSwitchStatus());
        if (!isOpenSwitch) {
            Logger.info(TAG, "sleepMode switch is close");
            return false;
        }
        return isEffectTime(sleep);
    }

    /**
     * 当前时间是否处于夜间模式区间
     *
     * @param sleep
     * @return
     */
    private static boolean isEffectTime(DBSleepMode sleep) {
        boolean result = false;
        if (null == sleep) {
            return false;
        }
        String startStr = sleep.getStartTime();
        String endStr = sleep.getEndTime();
        int weekdays = sleep.getClassWeek();

        if (!TextUtils.isEmpty(startStr) && !TextUtils.isEmpty(endStr)) {

            long currentTime = System.currentTimeMillis();
            Long startTime = getTimeInMillis(startStr, false);
            Long endTime = getTimeInMillis(endStr, false);
            if (null != startTime && null != endTime) {
                // Identical start and end make an empty window, so result stays false.
                if (!startTime.equals(endTime)) {

                    boolean todayWeek = HandleWeekUtils.checkToDaySwitch(weekdays);
                    Logger.info(TAG, "todayWeek : " + todayWeek);

                    // Example for 22:00 to 06:00: at 23:00 the third branch uses today's weekday
                    // switch. At 05:00 the second branch uses yesterday's switch, because that
                    // part of the window began the evening before. At 12:00 the first branch gives
                    // false.
                    if (startTime > endTime) {
                        // 如果开始时间大于结束时间，则相差的是第二天
                        boolean yesterdaySwitch = HandleWeekUtils.checkDaySwitch(HandleWeekUtils.getYesterdayWeek(), weekdays);
                        Logger.info(TAG, "endTime is next date");
                        Logger.info(TAG, "currentTime : " + currentTime + " ; startTime = " + startTime + " ;  ; endTime = " + endTime + " ; yesterdaySwitch = " + yesterdaySwitch);
                        if (currentTime < startTime && currentTime > endTime) {// 在睡眠模式开始之前    在睡眠模式结束之后
                            Logger.info(TAG, "--- in time 1 - ");
                            result = false;// 在区间外
                        } else if (currentTime < endTime) {// 在00：00点之后  在睡眠模式结束之前
                            Logger.info(TAG, "--- in time 2 - ");
                            result = yesterdaySwitch;
                        } else if (currentTime > startTime) {// 在睡眠模式开始之后 在睡眠模式结束之前
                            Logger.info(TAG, "--- in time 3 - ");
                            result = todayWeek;
                        }
                    } else {
                        // Same-day window with inclusive bounds, valid only if today is selected
                        // in the weekday mask.
                        if (startTime <= currentTime && endTime != null && endTime >= currentTime) {
                            if (todayWeek) {
                                result = true;
                            }
                        }
                    }
                    Logger.debug(TAG, "startStr："+startStr+"，endStr："+endStr+"，currentTime："+currentTime
                            +"，startTime："+startTime+"，endTime："+endTime);
                }
            }
        }
        return result;
    }

    /**
     * Returns null instead of throwing when the string is null or has fewer than two ':'-separated
     * parts. The isNextDay flag moves the result one day ahead.
     */
    public static Long getTimeInMillis(String timeStr, boolean isNextDay) {
        int[] timeInt = parseTime(timeStr);
        if (timeInt == null)
            return null;
        return getTimeInMillis(timeInt[0], timeInt[1], timeInt[2], isNextDay);
    }

    /**
     * 根据自定义的时间得到毫秒值
     *
     * @param hour
     * @param minute
     * @param second
     * @param isNextDay
     * @return
     */
    private static long getTimeInMillis(int hour, int minute, int second,
                                        boolean isNextDay) {
        long currentTime = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTime);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, 0);
        if (isNextDay) {// 时间是第二天的
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        return c.getTimeInMillis();
    }

    /**
     * 把 "时:分[:秒]" 格式的字符串解析为时、分、秒
     *
     * @param timeStr
     * @return
     */
    private static int[] parseTime(String timeStr) {
        if (timeStr == null)
            return null;
        String[] timeStrSplit = timeStr.split(":");
        if (timeStrSplit.length < 2) {
            Logger.error(TAG, "时间格式不合法：" + timeStr);
            return null;
        }
        int[] ints = new int[3];
        ints[0] = Integer.parseInt(timeStrSplit[0]); // 时
        ints[1] = Integer.parseInt(timeStrSplit[1]); // 分
        ints[2] = timeStrSplit.length > 2 ? Integer
                .parseInt(timeStrSplit[2]) : 0;// 秒，有时没有秒，则为0
        return ints;
    }

    /**
     * 判断是否是5分钟前执行
     *
     * @param sleepList
     * @return
     */
    public static boolean isBefore5minuteRun(List<DBSleepMode> sleepList) {
        Logger.info(TAG, "isBefore5minuteRun");
        if (null != sleepList && sleepList.size() > 0) {
            for (DBSleepMode mSleepMode : sleepList) {
                boolean beforeSleepMode = isRunSleepModeBefore5minute(mSleepMode);
                if (beforeSleepMode) {
                    Logger.info(TAG, "isBefore5minuteRun：" + JSONUtil.toJSON(mSleepMode));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The switch must be on and today must be set in the weekday mask. The start-time test itself
     * is delegated to TimeUtil.isCurrentTimeBeforeStart.
     */
    private static boolean isRunSleepModeBefore5minute(DBSleepMode sleep) {
        if (null == sleep) {
            Logger.info(TAG, "sleepMode is null");
            return false;
        }

        boolean isOpenSwitch = SwitchUtil.isOpenSwitch(sleep.getSwitchStatus());
        if (!isOpenSwitch) {
            Logger.info(TAG, "sleep switch is close");
            return false;
        }

        // 星期是否满足条件
        if (!HandleWeekUtils.checkToDaySwitch(sleep.getClassWeek())) {
            Logger.info(TAG, "today is not week");
            return false;
        }

        if (isBefore5minute(sleep.getStartTime())) {
            Logger.info(TAG, "5分钟后开始睡眠");
            return true;
        }
        return false;
    }

    /**
     * A null start time gives false without calling TimeUtil.
     */
    private static boolean isBefore5minute(String timeStr) {
        boolean result = false;
        if (null == timeStr) {
            return result;
        } else {
            result = TimeUtil.isCurrentTimeBeforeStart(timeStr);
        }
        return result;
    }

    /**
     * 检查当前时间是否在夜间模式区间
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public static boolean checkIsInSleepModeTime(String startTime, String endTime) {
        boolean result=false;
        try {
            long currentTime = System.currentTimeMillis();

            String[] timeStartStr = isTimeLegal(startTime);
            String[] timeEndStr = isTimeLegal(endTime);

            int startHour = getHour(timeStartStr);
            int startMinute = getMinute(timeStartStr);
            int startSecond = getSecond(timeStartStr);

            int endHour = getHour(timeEndStr);
            int endMinute = getMinute(timeEndStr);
            int endSecond = getSecond(timeEndStr);
            boolean isEndTomorrow = false;
            // The empty branch runs when the end time is not later than the start, compared hour,
            // then minute, then second. Otherwise isEndTomorrow becomes true. Example: 08:00 to
            // 12:00 sets it true, while 22:00 to 06:00 and equal times leave it false.
            if (endHour <= startHour && (endHour != startHour || endMinute <= startMinute) && (endHour != startHour || endMinute != startMinute || endSecond <= startSecond)) {
            } else {
                isEndTomorrow = true;
            }
            Long startTimeLongTemp = TimeUtil.getTimeInMillis(startTime);

            if (isEndTomorrow) {// 结束时间晚于开始时间，区间在同一天内
                Long endTimeLongTemp = TimeUtil.getTimeInMillis(endTime);
                if( (null != startTimeLongTemp && null != endTimeLongTemp) && (startTimeLongTemp <= currentTime && endTimeLongTemp >= currentTime ) ){
                    result=true;
                }
            } else {// 结束时间不晚于开始时间，区间跨天
                // Two ranges are tested using TimeUtil day offsets. One is start today through end
                // with offset +1. The other is start with offset -1 through end today. Together
                // they cover both the evening part and the early-morning part of the window.
                Long endTimeLongTemp = TimeUtil.getTimeInMillisNextDate(endTime, 1);
                Long startTimeBeforeDay = TimeUtil.getTimeInMillisNextDate(startTime, -1);
                Long endTimeBeforeDay = TimeUtil.getTimeInMillis(endTime);
                Logger.info(TAG, "startTimeBeforeDay:" + startTimeBeforeDay + ",endTimeBeforeDay" + endTimeBeforeDay);
                if( null != startTimeLongTemp && null != endTimeLongTemp
                        && null != startTimeBeforeDay && null != endTimeBeforeDay) {
                    if ((startTimeLongTemp <= currentTime && endTimeLongTemp >= currentTime)
                            || (startTimeBeforeDay <= currentTime && currentTime <= endTimeBeforeDay)) {
                        result = true;
                    }
                }
            }

        } catch (Exception e) {
            Logger.error(TAG, "checkIsInSleepModeTime", e);
        }
        return result;
    }

    /**
     * Returns the split parts, or null for an empty string or one without a ':'. Callers must
     * check for null before using getHour and the other getters.
     */
    public static String[] isTimeLegal(String startEndTime) {
        String[] timeStartStr = null;
        if (TextUtils.isEmpty(startEndTime)) {
            Logger.error(TAG, "夜间禁用时间为空");
            return null;
        }
        timeStartStr = startEndTime.split(":");
        if (timeStartStr.length < 2) {
            Logger.error(TAG, "夜间禁用时间不合法");
            return null;
        }
        return timeStartStr;
    }

    /**
     * Sets the alarm that switches night mode on. When the start time is also far enough away, it
     * sets a second alarm that warns before the start.
     */
    public static void setSleepModeOn(Context context, String becomeToTime) {
        try {
            String[] timeStr = isTimeLegal(becomeToTime);
            if (null == timeStr) {
                return;
            }
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            int second = c.get(Calendar.SECOND);

            int mStartHour = getHour(timeStr);
            int mStartMinute = getMinute(timeStr);
            int mStartSecond = getSecond(timeStr);

            Logger.info(TAG, "hour :" + hour + ",minute:" + minute + ",second:" + second + ",mStartHour:" + mStartHour + ",mStartMinute:" + mStartMinute+",mStartSecond:"+mStartSecond);
            boolean isToday = true;
            // Compares hour and minute only, with seconds ignored. isToday becomes false when the
            // start is still ahead of now; it stays true when the start is this minute or already
            // past.
            if (mStartHour > hour || (mStartHour == hour && mStartMinute > minute)) {
                isToday = false;
            }
            Logger.debug(TAG, "设置夜间禁用开启闹钟");
            SystemAlarm.setSleepModeAlarm(context, mStartHour, mStartMinute, mStartSecond, isToday);
            /**如果当前时间到夜间禁用执行时间相差小于5分钟，则不设置5分钟提前提醒闹钟 */
            if (Math.abs(System.currentTimeMillis() - SystemAlarm.getTimeInMillis(mStartHour, mStartMinute, isToday)) < 5*60*1000) {
                Logger.debug(TAG, "不设置夜间禁用提前提醒闹钟，当前时间已处于5分钟内");
                return;
            }
            Logger.debug(TAG, "设置夜间禁用提前提醒闹钟");
            SystemAlarm.setSleepNotifyAlarm(context, mStartHour, mStartMinute, mStartSecond, isToday);
        } catch (Exception e) {
            Logger.error(TAG, "setSleepModeOn", e);
        }
    }


    /**
     * Validation runs before the try block; any parse error after it is caught and logged. The end
     * time is stored in variables named mStart*, and the same hour/minute rule sets isToday for
     * SystemAlarm.setSleepModeOffAlarm.
     */
    public static void setSleepModeOff(Context context, String becomeFreeTime ) {

            String[] timeStr = isTimeLegal(becomeFreeTime);
            if (null == timeStr) {
                Logger.error(TAG, "end time is illegal ");
                return;
            }
        try {


            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            int mStartHour = getHour(timeStr);
            int mStartMinute = getMinute(timeStr);
            int mStartSecond = getSecond(timeStr);

            boolean isToday = true;
            if (mStartHour > hour || (mStartHour == hour && mStartMinute > minute)) {
                isToday = false;
            }
            Logger.info(TAG, "设置夜间禁用关闭闹钟 : " + "hour :" + hour + ",minute:" + minute
                    + ",second:," + mStartSecond + "mStartHour:" + mStartHour + ",mStartMinute:" + mStartMinute);
            SystemAlarm.setSleepModeOffAlarm(context, mStartHour, mStartMinute, mStartSecond, isToday);
        } catch (Exception e) {
            Logger.error(TAG, "setSleepModeOff", e);
        }
    }

    /**
     * Returns -1 when no hour part exists. A non-numeric part throws NumberFormatException, and a
     * null array throws NullPointerException.
     */
    public static int getHour(String[] timeStr) {
        if (timeStr.length < 1) {
            return -1;
        }
        return Integer.parseInt(timeStr[0]);
    }

    /**
     * Returns -1 when the minute part is missing. isTimeLegal already guarantees at least two
     * parts.
     */
    public static int getMinute(String[] timeStr) {
        if (timeStr.length < 2) {
            return -1;
        }
        return Integer.parseInt(timeStr[1]);
    }

    /**
     * A missing seconds part counts as 0, so "22:30" and "22:30:00" give the same result.
     */
    public static int getSecond(String[] timeStr) {
        if (timeStr.length < 3) {
            return 0;
        }
        return Integer.parseInt(timeStr[2]);
    }
}
