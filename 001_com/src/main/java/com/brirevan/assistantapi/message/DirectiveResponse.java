package com.brirevan.assistantapi.message;

/**
 * 指令处理结果：状态码与说明
 */
public class DirectiveResponse {

    private final int code;

    private final String message;

    public DirectiveResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "DirectiveResponse{code=" + code + ", message=" + message + '}';
    }
}
