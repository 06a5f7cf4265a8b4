/*
 * Display side of a clock face, receiving step, weather, time and battery values pushed by a
 * presenter.
 */
package com.brirevan.i3launcher;

public interface ClockView {
    void setSteps(int step);
    void setWeather(int temperature, int calendarDrawableId);
    void setTime(int month, int dayOfMonth, int dayOfWeek, int hour, int minute);
    void setBattery(boolean needCharge, int minutes);
}
