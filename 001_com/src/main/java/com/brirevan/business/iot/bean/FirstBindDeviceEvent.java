package com.brirevan.business.iot.bean;

/**
 * 子设备第一个绑定，删除弹窗事件
 */

public class FirstBindDeviceEvent {
}
