package com.brirevan.initservice.event;

/**
 * 显示绑定码事件
 */

public class ShowBindCodeEvent {
}
