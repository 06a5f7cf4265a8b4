/*
 * Holds a calendar date as year, month and day, plus a GregorianCalendar built for it once at
 * construction.
 */
package com.brirevan.i3launcher;

import java.util.GregorianCalendar;

public class CalendarDate {
    private int year;
    private int month;
    private int day;
    private GregorianCalendar calendar;//对应的日期

    /**
     * Month is 1-based here and is shifted down by one because GregorianCalendar counts months
     * from zero, so month 3 becomes calendar month 2, March.
     */
    public CalendarDate(int year,int month,int day){
        this.year = year;
        this.month = month;
        this.day = day;

        //获取Calendar实例
        calendar = new GregorianCalendar(year,month-1,day);
    }
    public GregorianCalendar getCalendar() {
        return this.calendar;
    }

}
