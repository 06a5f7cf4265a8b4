package com.brirevan.i3launcher;

/**
 * 分发和调度Task
 *
 * @file Scheduler.java
 */
public interface Scheduler {

    /**
     * 加入Task并调度
     *
     * @param baseTask     task
     * @param realDelayTime 执行延时
     */
    void addTask(BaseTask baseTask, long realDelayTime);

    /**
     * alarm闹钟回调
     *
     * @param hashCode task的hash
     */
    void onTimeAlarm(int hashCode);

    /**
     * 释放资源和解除绑定
     */
    void cancel();
}
