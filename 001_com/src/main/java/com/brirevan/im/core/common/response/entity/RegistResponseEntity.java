package com.brirevan.im.core.common.response.entity;

/**
 * 注册结果（命令字 2）
 */
public class RegistResponseEntity extends ResponseEntity {

    public static final int COMMAND = 2;

    private long registId;
    private String registToken;

    public RegistResponseEntity() {
        command = COMMAND;
    }

    public long getRegistId() {
        return registId;
    }

    public String getRegistToken() {
        return registToken;
    }

    @Override
    public String toString() {
        return super.toString() + "{registId=" + registId + ", registToken=" + registToken + "}";
    }
}
