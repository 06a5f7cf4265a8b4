package com.brirevan.httplib.bean;

/**
 * 发起请求的设备信息
 */
public interface DeviceInfo {
}
