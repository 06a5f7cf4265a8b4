package com.brirevan.i3launcher;

/**
 * 启动插件页时发出的事件：桌面收到后隐藏表盘页
 */
public class StartPluginEvent {
}
