package com.brirevan.i3launcher;

/**
 * 记录数据中心与手表服务(xws)进程的启动时间(elapsedRealtime)，供耗电统计补算使用时长
 */
public class ProcessStartTracker {

    public static volatile long dataCenterStartTime;

    public static volatile long xwsStartTime;
}
