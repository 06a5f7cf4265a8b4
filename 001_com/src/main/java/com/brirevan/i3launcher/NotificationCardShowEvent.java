package com.brirevan.i3launcher;

/**
 * EventBus 事件：锁屏通知卡片(音乐/通知)显示出来了
 */
public class NotificationCardShowEvent {
}
