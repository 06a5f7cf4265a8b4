package com.brirevan.im.core.push.task;

/**
 * 推送连接层错误：code 1 等待登录超时
 */
public class PushException extends Exception {

    private final int code;

    /** 出错请求的类型 */
    private final int dataType;

    public PushException(int code, int dataType, String message) {
        super(message);
        this.code = code;
        this.dataType = dataType;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "PushException{code=" + code + ", dataType=" + dataType + ", message=" + getMessage() + "}";
    }
}
