package com.brirevan.business.iot.bean;

/**
 * 绑定设备列表变化，下拉快捷方式中的设备列表需刷新
 */
public class IotListShortcutEvent {
}
