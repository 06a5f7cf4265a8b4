package com.brirevan.initservice.serve;

/**
 * 省电模式
 */
public interface IDozeService {
    /**
     * 开启doze
     *
     * @param afterMilliSeconds 未使用手表时间
     */
    boolean start(long afterMilliSeconds);

    /**
     * 返回是否在省电时段内
     *
     * @return 是否在省电时段内
     */
    boolean isEnable();

    /**
     * 更新省电时段内定时唤醒
     */
    void updateNightAlarm();
}
