package com.brirevan.business.iot.bean;

/**
 * 设备事件弹窗是否正在显示
 */
public class RunningPopEvent {

    private final boolean running;

    public RunningPopEvent(boolean running) {
        this.running = running;
    }
}
