package com.brirevan.im.core.common.request.entity;

/**
 * 心跳请求（命令字 7）
 */
public class HeartBeatRequestEntity extends RequestEntity {

    public static final int COMMAND = 7;

    public HeartBeatRequestEntity() {
        command = COMMAND;
    }
}
