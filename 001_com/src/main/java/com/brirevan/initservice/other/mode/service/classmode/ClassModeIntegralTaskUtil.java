/*
 * Works out how many whole hours of today's class-mode schedule fall before 19:00. It keeps the
 * entries whose weekday setting matches today, parses their JSON time periods into minute-of-day
 * intervals and drops exact duplicates. It then sorts the intervals and merges those that overlap
 * or touch, clips the merged intervals at 19:00 and sums them. The public method returns 0 as soon
 * as any stage yields nothing, so the merge never runs on an empty list. All helpers are static
 * and share no state.
 */
package com.brirevan.initservice.other.mode.service.classmode;

import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.other.mode.service.classmode.bean.ClassModeTime;
import com.brirevan.initservice.other.mode.service.classmode.bean.DbClassMode;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ClassModeIntegralTaskUtil {
    private static final String TAG = "ClassModeIntegralTaskUtil";

    /**
     * Example: periods 08:00-10:00 and 09:30-12:00 merge into 480-720, which is 240 minutes. A
     * period of 18:30-20:00 is clipped to 1110-1140, which adds 30 minutes. The 270 minutes give a
     * result of 4.
     */
    public static int getClassModeHoursBefore7ClockPM(List<DbClassMode> allClassMode) {
        if(listIsEmpty(allClassMode))
            return 0;

        List<DbClassMode> todayInClassList = getTodaysInList(allClassMode);

        if(listIsEmpty(todayInClassList))
            return 0;

        List<Period> allOpenPeriods = getAllOpenPeriodsList(todayInClassList);

        if(listIsEmpty(allOpenPeriods))
            return 0;

        List<Period> mergeList = mergeAllRepeat(allOpenPeriods);

        Logger.info(TAG, "上课禁用 交叉合并后的集合\n" + mergeList);

        return getUsefulHours(mergeList);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    private static int getUsefulHours(List<Period> periods) {

        // 19:00 parses to 1140 minutes, the cutoff for all the periods below.
        final String END_OF_DAY_TIME = "19:00";
        final int END_OF_DAY_MINUTES = getMinuteValue(END_OF_DAY_TIME);

        int totalMinutes = 0;
        for(int i = 0; i < periods.size(); i++) {
            Period period = periods.get(i);
            int start = period.start;
            int end = period.end;

            // The list is sorted by start, so the first period starting after 1140 ends the loop:
            // every later period starts later still. A period that starts at or before 1140 but
            // ends after it is cut to end at 1140.
            if(start <= END_OF_DAY_MINUTES) {
                if(end <= END_OF_DAY_MINUTES) {

                } else {
                    end = END_OF_DAY_MINUTES;
                }
            } else {
                break;
            }

            totalMinutes += (end - start);
        }

        Logger.debug(TAG, "上课禁用 7点前开启的分钟数 = " + totalMinutes);

        // Integer division drops leftover minutes, so 270 minutes gives 4 and 59 minutes gives 0.
        return totalMinutes / 60;
    }

    /**
     * An interval in minutes since midnight, with start and end taken from a class-mode time
     * entry.
     */
    static class Period {
        public int start;
        public int end;

        public Period(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public String toString() {
            return "Period{" +
                    "start=" + start +
                    ", end=" + end +
                    '}';
        }
    }

    /**
     * Needs a non-empty list, because the first element seeds the running interval. A period
     * merges into the current one when it starts at or before the current end, so touching
     * intervals join: 480-600 and 600-660 become 480-660.
     */
    private static List<Period> mergeAllRepeat(List<Period> allOpenPeriodsList) {
        List<Period> mergeList = new ArrayList<>();

        Period[] datas = new Period[allOpenPeriodsList.size()];
        allOpenPeriodsList.toArray(datas);
        Arrays.sort(datas, new PeriodCmp());

        int start = datas[0].start;
        int end = datas[0].end;
        for(Period data : datas) {
            if(data.start <= end) {
                end = end > data.end ? end : data.end;
            } else {
                mergeList.add(new Period(start, end));
                start = data.start;
                end = data.end;
            }
        }
        // The interval still open when the loop ends is added here, so there is always at least
        // one result.
        mergeList.add(new Period(start, end));

        return mergeList;
    }

    /**
     * Orders periods by ascending start, then by ascending end when starts are equal.
     */
    static class PeriodCmp implements Comparator<Period> {
        private PeriodCmp() {}

        @Override
        public int compare(Period o1, Period o2) {
            if(o1.start < o2.start) {
                return -1;
            } else if(o1.start == o2.start) {
                if(o1.end <= o2.end) {
                    return -1;
                } else {
                    return 1;
                }
            } else {
                return 1;
            }
        }
    }

    /**
     * Each time pair becomes a "start-end" minute string such as "480-570" for 08:00-09:30, so
     * equal pairs from different entries are kept once. The method returns null when no valid pair
     * exists, and the caller treats that as empty.
     */
    private static List<Period> getAllOpenPeriodsList(List<DbClassMode> allOpenClass) {
        List<String> allOpenPeriodsString = new ArrayList<>();

        for(DbClassMode dbClassMode : allOpenClass) {
            String timePeriod = dbClassMode.getTimePeriod();
            List<ClassModeTime> classModeTimeList = (List<ClassModeTime>) JSONUtil.toCollection(timePeriod, ArrayList.class, ClassModeTime.class);

            if(classModeTimeList == null || classModeTimeList.isEmpty())
                continue;

            for(ClassModeTime classModeTime : classModeTimeList) {
                if(classModeTime == null || TextUtils.isEmpty(classModeTime.getStartTime()) || TextUtils.isEmpty(classModeTime.getEndTime()))
                    continue;

                String periodString = getMinuteValue(classModeTime.getStartTime()) + "-" + getMinuteValue(classModeTime.getEndTime());
                checkToAdd(allOpenPeriodsString, periodString);
            }
        }

        if(listIsEmpty(allOpenPeriodsString))
            return null;

        List<Period> allOpenPeriods = new ArrayList<>();
        // A parse failure stops the loop, so the periods parsed before it are still returned.
        try {
            for(String string : allOpenPeriodsString) {
                String[] split = string.split("-");
                Period period = new Period(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
                allOpenPeriods.add(period);
            }
        } catch(Exception e) {
            Logger.error(TAG, "getAllOpenPeriodsList", e);
        }

        return allOpenPeriods;
    }


    /**
     * Ignores null and skips values already present by equals, so the list keeps its first-seen
     * order without duplicates.
     */
    private static <T> void checkToAdd(List<T> allOpenPeriodsString, T toAdd) {
        if(toAdd == null)
            return;

        if(!allOpenPeriodsString.contains(toAdd)) {
            allOpenPeriodsString.add(toAdd);
        }
    }

    private static boolean listIsEmpty(List list) {
        if(list == null || list.size() == 0)
            return true;

        return false;
    }

    /**
     * Entries with no weekday setting are skipped. The others are kept when
     * HandleWeekUtils.checkToDaySwitch accepts their weekday value for today.
     */
    private static List<DbClassMode> getTodaysInList(List<DbClassMode> allClassMode) {
        List<DbClassMode> todaysInList = new ArrayList<>();

        for(DbClassMode dbClassMode : allClassMode) {
            if(dbClassMode.getClassWeek() == null)
                continue;

            if(HandleWeekUtils.checkToDaySwitch(dbClassMode.getClassWeek())) {
                todaysInList.add(dbClassMode);
            }
        }

        return todaysInList;
    }

    /**
     * Turns "HH:mm" into minutes since midnight, so "08:30" gives 510. A string with no colon or
     * with a non-numeric part gives 0, the same value as midnight.
     */
    private static int getMinuteValue(String timeString) {
        int mHour, mMinute;

        try {
            String[] split = timeString.split(":");
            if(split.length < 2)
                return 0;

            mHour = Integer.parseInt(split[0]);
            mMinute = Integer.parseInt(split[1]);
        } catch(Exception e) {
            Logger.error(TAG, "getMinuteValue", e);
            return 0;
        }

        return mHour * 60 + mMinute;
    }
}
