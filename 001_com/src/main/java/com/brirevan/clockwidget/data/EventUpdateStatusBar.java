package com.brirevan.clockwidget.data;

/**
 * 通知更新表盘空间
 */
public class EventUpdateStatusBar {

}
