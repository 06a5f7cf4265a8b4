package com.brirevan.im.core.common.response.entity;

/**
 * 心跳响应（命令字 8）
 */
public class HeartBeatResponseEntity extends ResponseEntity {

    public static final int COMMAND = 8;

    private int serverStatus;
    /** 服务器状态是否有变化，1 为有变化 */
    private int flush;

    public HeartBeatResponseEntity() {
        command = COMMAND;
    }

    public boolean flushStatus() {
        return flush == 1;
    }

    public int getServerStatus() {
        return serverStatus;
    }

    @Override
    public String toString() {
        return super.toString() + "{serverStatus=" + serverStatus + ", flush=" + flush + "}";
    }
}
