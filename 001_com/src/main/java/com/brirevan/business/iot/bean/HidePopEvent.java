package com.brirevan.business.iot.bean;

/**
 * 隐藏删除解绑的pop
 */

public class HidePopEvent {
}
