package com.brirevan.business.iot.bean;

/**
 * 关闭删除解绑弹框事件
 */

public class DealClosePopEvent {
}
