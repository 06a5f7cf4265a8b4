package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.request.Entity;

/**
 * IM 服务器返回的响应帧：命令字、对应请求的 RID、结果码 (200 成功) 与描述
 */
public class ResponseEntity extends Entity {

    /** 服务器成功码 */
    public static final int CODE_SUCCESS = 200;

    protected int RID;

    protected int code;

    protected String desc;

    public int getRID() {
        return RID;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{command=" + command + ", RID=" + RID + ", code=" + code
                + ", desc=" + desc + "}";
    }
}
