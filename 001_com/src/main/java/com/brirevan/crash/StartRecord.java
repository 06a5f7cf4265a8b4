package com.brirevan.crash;

/**
 * 一次启动的记录：墙上时间和开机以来的时间（elapsedRealtime），单位毫秒
 */
public class StartRecord {

    public long wallTime;

    public long elapsedRealtime;

    public StartRecord(long wallTime, long elapsedRealtime) {
        this.wallTime = wallTime;
        this.elapsedRealtime = elapsedRealtime;
    }

    @Override
    public String toString() {
        return "StartRecord{" +
                "wallTime=" + wallTime +
                ", elapsedRealtime=" + elapsedRealtime +
                '}';
    }
}
