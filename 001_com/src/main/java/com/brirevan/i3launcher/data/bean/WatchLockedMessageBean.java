package com.brirevan.i3launcher.data.bean;

/**
 * 手表锁定时的主人留言
 */
public class WatchLockedMessageBean {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "WatchLockedMessageBean{" + "message=" + message + "}";
    }
}
