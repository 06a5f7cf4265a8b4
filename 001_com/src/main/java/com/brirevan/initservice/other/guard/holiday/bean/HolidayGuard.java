package com.brirevan.initservice.other.guard.holiday.bean;

/**
 * 假期守护的一个时段。
 */
public class HolidayGuard {

    private String start;

    private String end;

    private int week;

    private int rate;

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public int getWeek() {
        return week;
    }

    public int getRate() {
        return rate;
    }

    @Override
    public String toString() {
        return "HolidayGuard{"
                + "start=" + start
                + ", end=" + end
                + ", week=" + week
                + ", rate=" + rate
                + '}';
    }
}
