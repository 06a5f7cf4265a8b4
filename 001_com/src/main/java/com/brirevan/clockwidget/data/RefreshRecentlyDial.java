package com.brirevan.clockwidget.data;

/**
 * 换完表盘刷新最近使用
 */
public class RefreshRecentlyDial {

}
