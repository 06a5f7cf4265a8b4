package com.brirevan.im.core.common.request.entity;

import com.brirevan.im.core.common.request.Entity;

/**
 * 发往 IM 服务器的请求帧：命令字 + 请求序号 RID
 */
public abstract class RequestEntity extends Entity {

    protected int RID;

    public int getRID() {
        return RID;
    }

    public void setRID(int RID) {
        this.RID = RID;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{command=" + command + ", RID=" + RID + "}";
    }
}
