/*
 * Contract for power-off scheduling: applying on/off settings, shutting down, syncing power-off
 * time and handling its alarm.
 */
package com.brirevan.initservice.serve;

/**
 * 省电相关接口
 */
public interface IPowerService {
    /**
     * 处理省电时间设置的逻辑
     */
    void setPowerOnOff();

    /**
     * 关机
     */
    void shutDown();

    /**
     * 同步省电时间
     */
    void syncPowerOff();

    void handlePowerAlarm();
}
