package com.brirevan.im.core.common.request;

/**
 * TLV 协议帧的公共部分：每一帧都带一个命令字
 */
public abstract class Entity {

    protected int command;

    public int getCommand() {
        return command;
    }

    public byte[] toByteArray() {
        return TLVObjectUtil.parseByteArray(this);
    }
}
