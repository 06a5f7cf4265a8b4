package com.brirevan.im.core.common.request.entity;

/**
 * 获取服务器公钥（命令字 22）
 */
public class PublicKeyRequestEntity extends RequestEntity {

    public static final int COMMAND = 22;

    public PublicKeyRequestEntity() {
        command = COMMAND;
    }
}
