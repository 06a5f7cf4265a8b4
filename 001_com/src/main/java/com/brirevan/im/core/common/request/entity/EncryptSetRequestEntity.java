package com.brirevan.im.core.common.request.entity;

/**
 * 设置通信加密密钥（命令字 33）
 */
public class EncryptSetRequestEntity extends RequestEntity {

    public static final int COMMAND = 33;

    private int encryptType;
    private byte[] encryptKey;

    public EncryptSetRequestEntity() {
        command = COMMAND;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public void setEncryptKey(byte[] encryptKey) {
        this.encryptKey = encryptKey;
    }

    @Override
    public String toString() {
        return super.toString() + "{encryptType=" + encryptType + ", encryptKey=" + (encryptKey == null ? 0 : encryptKey.length) + "}";
    }
}
