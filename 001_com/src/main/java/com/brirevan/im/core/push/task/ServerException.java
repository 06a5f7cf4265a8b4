package com.brirevan.im.core.push.task;

/**
 * 服务器返回错误或请求超时/取消：code 1 超时，2 取消，其余为服务器结果码
 */
public class ServerException extends Exception {

    private final int code;

    /** 出错请求的类型 */
    private final int dataType;

    public ServerException(int code, int dataType, String message) {
        super(message);
        this.code = code;
        this.dataType = dataType;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ServerException{code=" + code + ", dataType=" + dataType + ", message=" + getMessage() + "}";
    }
}
