package com.brirevan.i3launcher;

/**
 * 供{@link PassThroughMessageHandler}判断使用的消息类型
 */
public interface MessageType {

    /**
     * 通知消息类型
     */
    int TYPE_NOTIFICATION = 10;

    /**
     * 透传消息
     */
    int TYPE_PASS_THROUGH = 20;

    /**
     * 应用处于前台或可见时透传消息
     */
    int TYPE_PASS_THROUGH_IF_RUNNING = 21;

    /**
     * 未知消息类型
     */
    int TYPE_UNKNOWN = 30;
}
