package com.brirevan.i3launcher;

/**
 * 电量与时间等状态变化事件，经EventBus通知锁屏界面刷新
 */
public class PowerEvent {
}
