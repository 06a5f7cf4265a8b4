/*
 * Orders task lists and produces random durations. The comparator sorts BaseTasks by delay time,
 * then by priority. The random helpers all reduce to randomMillisBetween, so every result is in
 * milliseconds whatever unit the method name mentions.
 */
package com.brirevan.i3launcher;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 任务调度辅助工具
 * 1、任务按照时间升序排列，时间相同时按优先级值升序排列
 */
public class TaskUtils {

    /**
     * Delay ascending, ties by priority ascending. For example, equal delays with priorities 2 and
     * 5 give 2 - 5 = -3, so priority 2 comes first.
     */
    private static Comparator<BaseTask> taskComparator = new Comparator<BaseTask>() {
        @Override
        public int compare(BaseTask task1, BaseTask task2) {
            if (task1.getDelayTime() == task2.getDelayTime()) {
                return task1.getPriority() - task2.getPriority();
            } else if (task1.getDelayTime() > task2.getDelayTime()) {
                return 1;
            } else {
                return -1;
            }
        }
    };

    /**
     * Lists of zero or one element are left untouched. Collections.sort is stable, so tasks with
     * equal delay and priority keep their order.
     */
    public static void sortTasks(List<BaseTask> taskList) {
        if (taskList.size() <= 1) {
            return;
        }
        Collections.sort(taskList, taskComparator);
    }

    public static long randomMillisInRange(int minSeconds, int maxSeconds) {
        return randomMillisBetween(minSeconds, maxSeconds);
    }

    /**
     * Arguments are scaled by 60 before reaching randomMillisBetween. For example, (1, 2) becomes
     * (60, 120) seconds, giving 60000 up to but not including 120000 ms.
     */
    public static long randomSecondsInRange(int minMinute, int maxMinutes) {
        return randomMillisInRange(minMinute * 60, maxMinutes * 60);
    }

    public static long randomMinutesInRange(int minHour, int maxHours) {
        return randomSecondsInRange(minHour * 60, maxHours * 60);
    }

    /**
     * A one-second window: baseSeconds = 5 gives a value from 5000 up to but not including 6000
     * ms.
     */
    public static long randomMillisAround(int baseSeconds) {
        return randomMillisBetween(baseSeconds, baseSeconds + 1);
    }

    public static long randomSecondsAround(int minutes) {
        return randomMillisAround(minutes * 60);
    }

    public static long randomMinutesAround(int hours) {
        return randomSecondsAround(hours * 60);
    }

    public static long randomMillisBetween(int startInSecond, int endInSecond) {
        int start = startInSecond * 1000;

        // Math.random() is in [0, 1), so the result runs from start up to but not including
        // endInSecond * 1000, truncated by the cast. The seconds-to-millis products are int, so
        // inputs above 2147483 seconds overflow before the widening to long.
        return (long) (Math.random() * (endInSecond * 1000 - start) + start);
    }
}
