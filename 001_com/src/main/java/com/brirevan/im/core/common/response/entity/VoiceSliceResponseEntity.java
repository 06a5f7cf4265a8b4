package com.brirevan.im.core.common.response.entity;

/**
 * 推送下来的语音分片（命令字 24）
 */
public class VoiceSliceResponseEntity extends ResponseEntity {

    public static final int COMMAND = 24;

    private long imAccountId;
    private long registId;
    private byte[] msg;
    private int contentType;

    public VoiceSliceResponseEntity() {
        command = COMMAND;
    }

    public long getImAccountId() {
        return imAccountId;
    }

    public long getRegistId() {
        return registId;
    }

    public int getContentType() {
        return contentType;
    }

    public byte[] getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return super.toString() + "{imAccountId=" + imAccountId + ", registId=" + registId + ", msg=" + (msg == null ? 0 : msg.length) + ", contentType=" + contentType + "}";
    }
}
