package com.brirevan.i3launcher;

/**
 * 锁屏时间：内部视图建好前收到的最后一次时间，建好后补显示
 */
public class UnlockTimeData extends SwitchBase {
    private int hour;
    private int minute;
    private int dayOfWeek;
    private boolean twelveHour;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public boolean isTwelveHour() {
        return twelveHour;
    }

    public void setTwelveHour(boolean twelveHour) {
        this.twelveHour = twelveHour;
    }
}
