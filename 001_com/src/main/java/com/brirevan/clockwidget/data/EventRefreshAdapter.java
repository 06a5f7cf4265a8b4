package com.brirevan.clockwidget.data;

/**
 * 通知表盘刷新适配器
 */
public class EventRefreshAdapter {

}
