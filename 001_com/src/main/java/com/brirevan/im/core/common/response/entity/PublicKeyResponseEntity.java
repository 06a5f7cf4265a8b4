package com.brirevan.im.core.common.response.entity;

/**
 * 服务器公钥（命令字 23）
 */
public class PublicKeyResponseEntity extends ResponseEntity {

    public static final int COMMAND = 23;

    private byte[] publicKey;

    public PublicKeyResponseEntity() {
        command = COMMAND;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    @Override
    public String toString() {
        return super.toString() + "{publicKey=" + (publicKey == null ? 0 : publicKey.length) + "}";
    }
}
