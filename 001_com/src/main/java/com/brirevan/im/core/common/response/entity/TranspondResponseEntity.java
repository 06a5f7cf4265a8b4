package com.brirevan.im.core.common.response.entity;

/**
 * HTTP 转发结果（命令字 21）
 */
public class TranspondResponseEntity extends ResponseEntity {

    public static final int COMMAND = 21;

    private int statusCode;
    private byte[] body;

    public TranspondResponseEntity() {
        command = COMMAND;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getBody() {
        return body;
    }

    @Override
    public String toString() {
        return super.toString() + "{statusCode=" + statusCode + ", body=" + (body == null ? 0 : body.length) + "}";
    }
}
