package com.brirevan.clockwidget.module.upgrade.bean;

/**
 * 上报全部应用版本的请求体
 */
public class UploadAllAppsBean {
}
