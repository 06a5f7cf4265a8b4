package com.brirevan.business.iot.bean;

/**
 * 已添加设备连接状态改变时，有状态变化的事件
 */

public class HasDeviceStateChangeEvent {
}
