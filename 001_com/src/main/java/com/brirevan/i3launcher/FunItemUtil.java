/*
 * Turns the time-window extras of function items into disabled periods and answers questions about
 * them for a given Calendar. getDisabledPeriods parses each JSON extra, keeps enabled ones with
 * HH:MM bounds, and fills in hour, minute and fractional-hour fields. It then sorts them by start,
 * and the other methods consume that sorted list. Weekdays are a bitmask where bit 0 is Monday and
 * bit 6 is Sunday, taken from Calendar.DAY_OF_WEEK as (day - 2 + 7) % 7. From the list the class
 * tells whether now is disabled, formats today's disabled or allowed spans, and computes
 * milliseconds until the next disabled start.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.function.api.funmanager.bean.NetFunItem;
import com.brirevan.funmanager.utils.bean.DisabledPeriodExtra;
import com.brirevan.funmanager.utils.bean.UsageDataExtra;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 设备管控开关工具类
 *
 */

public class FunItemUtil {
    private static final String TAG = "FunItemUtil";

    /**
     * 获取禁用时段
     */
    public static List<DisabledPeriodExtra> getDisabledPeriods(List<NetFunItem> funItems) {
        List<DisabledPeriodExtra> enabledPeriodExtras = new ArrayList<>();
        for (NetFunItem funItem : funItems) {
            List<String> extras = funItem.getExtra();
            // Items without extras are skipped. An extra that does not parse, has enable 0, or
            // lacks either time is skipped too, so the result may be empty.
            if (extras == null || extras.size() == 0) {
                Logger.debug(TAG, "getDisabledPeriodExtras extras is null");
                continue;
            }
            for (String extra : funItem.getExtra()) {
                DisabledPeriodExtra disabledPeriodExtra = JSONUtil
                        .fromJSON(extra, DisabledPeriodExtra.class);
                if (disabledPeriodExtra == null) {
                    Logger.debug(TAG, "getDisabledPeriodExtras disabledPeriodExtra is null");
                    continue;
                }
                if (disabledPeriodExtra.getEnable() == 0) {
                    Logger.debug(TAG, "getDisabledPeriodExtras 开关为关");
                    continue;
                }
                String validTime = disabledPeriodExtra.getBeginTime();
                String expiredTime = disabledPeriodExtra.getEndTime();
                if (TextUtils.isEmpty(validTime) || TextUtils.isEmpty(expiredTime)) {
                    Logger.error(TAG, "getDisabledPeriodExtras 禁用时间段为空");
                    continue;
                }
                // Only the first two colon-separated parts are used, so "07:35:00" reads as 07:35.
                // A part that is not an integer makes Integer.valueOf below throw
                // NumberFormatException out of this method.
                String[] validTimeDesc = validTime.split(":");
                String[] expiredTimeDesc = expiredTime.split(":");

                if (validTimeDesc.length < 2 || expiredTimeDesc.length < 2) {
                    Logger.error(TAG, "getDisabledPeriodExtras 开始时间格式不正确");
                    continue;
                }

                if (expiredTimeDesc.length < 2 || expiredTimeDesc.length < 2) {
                    Logger.error(TAG, "getDisabledPeriodExtras 结束时间格式不正确");
                    continue;
                }

                disabledPeriodExtra.setBeginTimeHour(Integer.valueOf(validTimeDesc[0]));
                disabledPeriodExtra.setBeginTimeMinute(Integer.valueOf(validTimeDesc[1]));
                disabledPeriodExtra.setEndTimeHour(Integer.valueOf(expiredTimeDesc[0]));
                disabledPeriodExtra.setEndTimeMinute(Integer.valueOf(expiredTimeDesc[1]));
                // Fractional hours let spans be ordered and compared as single numbers; for
                // example 07:35 becomes 7 + 35/60 ≈ 7.583.
                disabledPeriodExtra.setfBeginTime(disabledPeriodExtra.getBeginTimeHour()
                        + disabledPeriodExtra.getBeginTimeMinute() / 60.0F);
                disabledPeriodExtra.setfEndTime(disabledPeriodExtra.getEndTimeHour()
                        + disabledPeriodExtra.getEndTimeMinute() / 60.0F);
                enabledPeriodExtras.add(disabledPeriodExtra);
            }
        }

        // Sorts ascending by fractional start. Collections.sort is stable, so equal starts keep
        // their input order. getEnabledPeriodText relies on this order.
        Collections.sort(enabledPeriodExtras, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                DisabledPeriodExtra lpeExtra = (DisabledPeriodExtra) lhs;
                DisabledPeriodExtra rpeExtra = (DisabledPeriodExtra) rhs;
                return compareBeginTime(lpeExtra, rpeExtra);
            }

            public int compareBeginTime(DisabledPeriodExtra or, DisabledPeriodExtra dst) {
                if (or.getfBeginTime() < dst.getfBeginTime()) {
                    return -1;
                }
                if (dst.getfBeginTime() < or.getfBeginTime()) {
                    return 1;
                }

                return 0;
            }
        });

        return enabledPeriodExtras;
    }

    /**
     * 判断当前时间段是否被禁用
     */
    public static boolean isDisabledNow(Calendar now,
            List<DisabledPeriodExtra> disabledPeriods) {
        // Returns true as soon as any one period contains now; an empty list gives false.
        for (DisabledPeriodExtra disabledPeriodExtra : disabledPeriods) {
            if (isInDisabledPeriod(now, disabledPeriodExtra)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前时间是否在禁用时段内
     */
    private static boolean isInDisabledPeriod(Calendar now,
            DisabledPeriodExtra periodExtra) {
        // Maps Calendar's Sunday=1..Saturday=7 onto Monday=0..Sunday=6. For example, Monday (2)
        // gives 0 and Sunday (1) gives (1 - 2 + 7) % 7 = 6.
        int week = now.get(Calendar.DAY_OF_WEEK);
        week = (week - 2 + 7) % 7;

        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        if (!hasWeekDay(periodExtra.getWeeks(), week)) {
            Logger.debug(TAG, "isDisabledPeriod 今天不禁用");
            return false;
        }

        // Begin is inclusive and end exclusive, compared to the minute with seconds ignored. For
        // 08:30-10:15, 09:40 is inside by hour alone, 08:20 fails the begin-hour minute test, and
        // 10:15 fails the end-hour test. Assumes begin is not later than end within one day.
        if (hour < periodExtra.getBeginTimeHour() || hour > periodExtra.getEndTimeHour()) {
            return false;
        }

        if (hour > periodExtra.getBeginTimeHour() && hour < periodExtra.getEndTimeHour()) {
            return true;
        } else if (periodExtra.getBeginTimeHour() == periodExtra.getEndTimeHour()) {
            if (minute < periodExtra.getBeginTimeMinute()
                    || minute >= periodExtra.getEndTimeMinute()) {
                return false;
            }
        } else if (hour == periodExtra.getBeginTimeHour()) {
            if (minute < periodExtra.getBeginTimeMinute()) {
                return false;
            }
        } else if (hour == periodExtra.getEndTimeHour()) {
            if (minute >= periodExtra.getEndTimeMinute()) {
                return false;
            }
        }

        return true;
    }

    /**
     * 将可用的时间段格式化为文字显示 00：00-07:35\n09:00-22:55\n09:00-20:00\n21:00-23:54
     */
    public static String getEnabledPeriodText(Calendar calendar, List<DisabledPeriodExtra>
            disabledPeriodExtras) {
        // Expects the sorted output of getDisabledPeriods. Writes today's allowed gaps between
        // disabled spans, one per line, and always ends with a span closing at 23:59.
        int currentWeek = calendar.get(Calendar.DAY_OF_WEEK);
        currentWeek = (currentWeek - 2 + 7) % 7;

        StringBuffer buffer = new StringBuffer();

        // Holds the period whose end marks where the next allowed span starts. It advances past
        // each gap and whenever a later period ends no earlier, so overlapping periods merge and
        // periods contained in it add nothing.
        DisabledPeriodExtra preDisabledPeriodExtra = null;
        for (DisabledPeriodExtra disabledPeriodExtra : disabledPeriodExtras) {
            if (!hasWeekDay(disabledPeriodExtra.getWeeks(), currentWeek)) {
                Logger.debug(TAG, "getEnabledPeriod 今天不禁用");
                continue;
            }
            if (preDisabledPeriodExtra == null) {
                // A first period starting at 00:00 leaves no allowed time before it, so nothing is
                // written for it.
                if (disabledPeriodExtra.getBeginTimeHour() > 0 || disabledPeriodExtra.getBeginTimeMinute() > 0) {
                    buffer.append("00:00-");
                    String enableEndTime =
                            padTwoDigits(disabledPeriodExtra.getBeginTimeHour()) + ":"
                                    + padTwoDigits(disabledPeriodExtra.getBeginTimeMinute())
                                    + "\n";
                    buffer.append(enableEndTime);
                }
                preDisabledPeriodExtra = disabledPeriodExtra;
            } else {
                // Example with 07:35-09:00 and 12:00-13:00: the first period writes
                // "00:00-07:35\n", here 9.0 < 12.0 writes "09:00-12:00\n", and the tail adds
                // "13:00-23:59".
                if (preDisabledPeriodExtra.getfEndTime() < disabledPeriodExtra.getfBeginTime()) {
                    String enableBeginTime = padTwoDigits(preDisabledPeriodExtra.getEndTimeHour())
                            + ":" + padTwoDigits(preDisabledPeriodExtra.getEndTimeMinute()) + "-";
                    buffer.append(enableBeginTime);

                    String enableEndTime = padTwoDigits(disabledPeriodExtra.getBeginTimeHour())
                            + ":" + padTwoDigits(disabledPeriodExtra.getBeginTimeMinute())
                            + "\n";
                    buffer.append(enableEndTime);
                    preDisabledPeriodExtra = disabledPeriodExtra;

                } else if (preDisabledPeriodExtra.getfEndTime() <= disabledPeriodExtra.getfEndTime()) {
                    preDisabledPeriodExtra = disabledPeriodExtra;
                }
            }
        }
        // 结尾
        String enableBeginTime = preDisabledPeriodExtra == null ? "00:00-"
                : padTwoDigits(preDisabledPeriodExtra.getEndTimeHour()) + ":"
                + padTwoDigits(preDisabledPeriodExtra.getEndTimeMinute()) + "-";
        // With no period for today, the whole day 00:00-23:59 is reported as allowed.
        buffer.append(enableBeginTime).append("23:59");
        return buffer.toString();
    }

    /**
     * 我方格式化禁用时间段为文字显示
     *
     * @return 格式为   00:00-07:35\n09:00-22:55\n09:00-20:00\n21:00-23:54
     */
    public static String formatPeriods(Calendar calendar,
            List<DisabledPeriodExtra> disabledPeriodExtras) {
        // Unlike getEnabledPeriodText, lists today's disabled spans in list order as they are,
        // without merging overlaps.
        int currentWeek = calendar.get(Calendar.DAY_OF_WEEK);
        currentWeek = (currentWeek - 2 + 7) % 7;

        StringBuilder builder = new StringBuilder();
        DisabledPeriodExtra disabledPeriodExtra;
        int size = disabledPeriodExtras.size();
        for (int index = 0; index < size; index++) {
            disabledPeriodExtra = disabledPeriodExtras.get(index);
            if (!hasWeekDay(disabledPeriodExtra.getWeeks(), currentWeek)) {
                Logger.debug(TAG, "getEnabledPeriod 今天不禁用");
                continue;
            }
            builder.append(padTwoDigits(disabledPeriodExtra.getBeginTimeHour()));
            builder.append(":").
                    append(padTwoDigits(disabledPeriodExtra.getBeginTimeMinute())).
                    append("-").
                    append(padTwoDigits(disabledPeriodExtra.getEndTimeHour())).
                    append(":").
                    append(padTwoDigits(disabledPeriodExtra.getEndTimeMinute()));
            builder.append("\n");
        }

        // Drops the trailing newline; with no period for today the result is an empty string.
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
            builder.setLength(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * 获取距离下一个禁用开始时间还剩多少毫秒，如果今天不含该禁用时段，就使用之后几天的禁用时段的开始时间
     */
    public static long getMillisUntilDisabled(Calendar now, List<DisabledPeriodExtra>
            disabledPeriodExtras) {
        int week = now.get(Calendar.DAY_OF_WEEK);
        week = (week - 2 + 7) % 7;

        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);

        // Long.MAX_VALUE is returned when no period falls on any weekday, which includes an empty
        // list.
        long millisUntilFinished = Long.MAX_VALUE;
        for (DisabledPeriodExtra disabledPeriodExtra : disabledPeriodExtras) {
            // 当天含禁用时段
            if (hasWeekDay(disabledPeriodExtra.getWeeks(), week)) {
                // Milliseconds until today's start. A negative value means that start has already
                // passed, and such a period is then not looked up on later days. Example: now
                // 10:00:30 and start 11:15 give (3600 + 900 - 30) * 1000 = 4,470,000.
                long text =
                        ((disabledPeriodExtra.getBeginTimeHour() - hour) * 3600
                                + (disabledPeriodExtra.getBeginTimeMinute() - minute) * 60
                                - second) * 1000;
                if (text >= 0 && text < millisUntilFinished) {
                    millisUntilFinished = text;
                }
                continue;
            }
            // 当天无禁用时段，使用之后几天的禁用时段
            for (int weekDayOffset = 1; weekDayOffset < 7; weekDayOffset++) {
                // Checks the next six weekdays in order, wrapping past Sunday. % binds tighter
                // than <<, so the mask is 1 << ((week + offset) % 7).
                int dayOfWeek = 1 << (week + weekDayOffset) % 7;
                if ((disabledPeriodExtra.getWeeks() & dayOfWeek) == dayOfWeek) {
                    // Adds whole days. Example: now Monday 10:00:00 and a Wednesday-only 08:00
                    // start give -7,200,000 + 2 * 86,400,000 = 165,600,000. Later offsets only add
                    // more time, so the minimum stays with the nearest matching day without a
                    // break.
                    long text = ((disabledPeriodExtra.getBeginTimeHour() - hour) * 3600
                            + (disabledPeriodExtra.getBeginTimeMinute() - minute) * 60 - second)
                            * 1000 + weekDayOffset * 86400000L;
                    if (text < millisUntilFinished) {
                        millisUntilFinished = text;
                    }
                }
            }
        }
        return millisUntilFinished;
    }

    /**
     * 补位，不足两位补0
     */
    private static String padTwoDigits(int hourOrMinute) {
        // Values under 10 get a leading zero, so 7 gives "07".
        if (hourOrMinute < 10) {
            return "0" + hourOrMinute;
        }
        return hourOrMinute + "";
    }

    /**
     * 根据使用限制扩展数据判断是否允许使用
     *
     * @param usageStaticsDataEntity 功能项
     * @return 存在开关状态为1的扩展数据时返回false，否则返回true
     */
    public static boolean isUsageAllowed(Context context,
            NetFunItem usageStaticsDataEntity) {
        // Extras that fail to parse are ignored, and null or empty extras mean use is allowed.
        List<String> extras = usageStaticsDataEntity.getExtra();
        if (extras != null && extras.size() > 0) {
            for (String jsonExtra : extras) {
                UsageDataExtra usageDataExtra = JSONUtil.fromJSON(jsonExtra,
                        UsageDataExtra.class);
                if (usageDataExtra != null) {
                    if (usageDataExtra.getSwitchStatus() == 1) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Tests the day's bit in the mask. For example, weeks 0b0011111 covers Monday to Friday and
     * rejects Sunday, which is bit 6.
     */
    private static boolean hasWeekDay(int weeks, int dayOfWeek) {
        int dayMask = 1 << dayOfWeek;
        return (weeks & dayMask) == dayMask;
    }
}
