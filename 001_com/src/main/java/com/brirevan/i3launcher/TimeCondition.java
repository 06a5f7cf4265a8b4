/*
 * Time trigger condition holding start, end and duration, each at UNSET_VALUE until set; the
 * filters compare them with epoch milliseconds. The setters return this so that calls can be
 * chained, as setTrigger does. resolveType maps which fields are set to one of the TYPE constants.
 */
package com.brirevan.i3launcher;

public class TimeCondition extends ReportCondition{

    public TimeCondition() {
        // -1 marks a field as unset, so a real value of -1 cannot be told apart from an unset one.
        startTime = endTime = duration = UNSET_VALUE;
    }

    public static final int TYPE_RANGE = 1;
    public static final int TYPE_BEFORE_WINDOW = 2;
    public static final int TYPE_AFTER_WINDOW = 3;
    public static final int TYPE_AFTER = 4;
    public static final int TYPE_BEFORE = 5;

    private long startTime;
    private long endTime;
    private long duration;

    public TimeCondition setStartTime(long startTime) {
        this.startTime = startTime;
        return TimeCondition.this;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDuration() {
        return duration;
    }

    public TimeCondition setEndTime(long endTime) {
        this.endTime = endTime;
        return TimeCondition.this;
    }

    public TimeCondition setDuration(long duration) {
        this.duration = duration;
        return TimeCondition.this;
    }

    /**
     * 解析时间类型，具体解析参数传入类型参考{@linkplain TimeCondition}
     */
    @Override
    public int resolveType() {
        // The checks run in order and the first match wins. With start 1000, end 2000 and duration
        // 300, the result is TYPE_RANGE and the duration is ignored.
        if (startTime == UNSET_VALUE && endTime == UNSET_VALUE && duration == UNSET_VALUE) {
            return FALLBACK_RESULT;
        }

        // An end at or before the start fails this check. With start 1000 and end 500, the result
        // falls through to TYPE_BEFORE.
        if (startTime != UNSET_VALUE && endTime != UNSET_VALUE && endTime > startTime) {
            return TYPE_RANGE;
        }

        if (endTime != UNSET_VALUE && duration != UNSET_VALUE) {
            return TYPE_BEFORE_WINDOW;
        }

        if (endTime != UNSET_VALUE && duration == UNSET_VALUE) {
            return TYPE_BEFORE;
        }

        if (startTime != UNSET_VALUE && duration != UNSET_VALUE) {
            return TYPE_AFTER_WINDOW;
        }

        if (startTime != UNSET_VALUE && duration == UNSET_VALUE) {
            return TYPE_AFTER;
        }

        // Reached only when duration alone is set.
        return 0;
    }

}
