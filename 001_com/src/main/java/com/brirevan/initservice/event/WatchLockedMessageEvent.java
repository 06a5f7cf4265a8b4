package com.brirevan.initservice.event;

/**
 * EventBus 事件：挂失时主人留言（推送 11007 或 WatchLockedServe 拉取）。
 */
public class WatchLockedMessageEvent {

    private final String message;

    public WatchLockedMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "WatchLockedMessageEvent{message=" + message + '}';
    }
}
