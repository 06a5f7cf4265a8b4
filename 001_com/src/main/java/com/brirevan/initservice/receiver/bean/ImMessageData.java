package com.brirevan.initservice.receiver.bean;

/**
 * 广播 com.brirevan.initservice.im.data 的 extra data（JSON）。
 */
public class ImMessageData {

    private ImMessage message;

    public ImMessage getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ImMessageData{"
                + "message=" + message
                + '}';
    }
}
