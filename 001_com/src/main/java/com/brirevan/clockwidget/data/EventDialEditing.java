package com.brirevan.clockwidget.data;

/**
 * 用于通知表盘编辑中
 */
public class EventDialEditing {

}
