package com.brirevan.initservice.event;

/**
 * 刷新绑定码事件
 */

public class RefreshBindCodeEvent {
}
