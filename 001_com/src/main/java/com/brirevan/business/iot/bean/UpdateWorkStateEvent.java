package com.brirevan.business.iot.bean;

/**
 * 更新设备工作状态
 *
 */

public class UpdateWorkStateEvent {
}
