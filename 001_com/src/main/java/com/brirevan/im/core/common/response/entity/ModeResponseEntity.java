package com.brirevan.im.core.common.response.entity;

/**
 * 模式（角色）请求结果：result 为规则 JSON（命令字 45）
 */
public class ModeResponseEntity extends ResponseEntity {

    public static final int COMMAND = 45;

    private String result;

    public ModeResponseEntity() {
        command = COMMAND;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return super.toString() + "{result=" + result + "}";
    }
}
