package com.brirevan.im.core.common.response.entity;

/**
 * 本地生成的错误响应（命令字 1000）：请求失败时以原请求的 RID 回给调用方
 */
public class ErrorResponseEntity extends ResponseEntity {

    public static final int COMMAND = 1000;

    public ErrorResponseEntity() {
        command = COMMAND;
    }

    public void setRID(int RID) {
        this.RID = RID;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
