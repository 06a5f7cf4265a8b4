package com.brirevan.im.core.common.request;

/**
 * 加密帧（命令字 32）：payload 为加密后的完整 TLV 帧
 */
public class EncryptWapper extends Entity {

    public static final int COMMAND = 32;

    private byte[] payload;

    public EncryptWapper() {
        command = COMMAND;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
