package com.brirevan.clockwidget.module.upgrade.bean;

/**
 * 上报单个应用版本的请求体
 */
public class UploadSingleAppBean {
}
