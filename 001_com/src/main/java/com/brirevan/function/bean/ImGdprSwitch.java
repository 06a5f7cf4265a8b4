package com.brirevan.function.bean;

/**
 * IM 推送的 GDPR 开关变更
 */
public class ImGdprSwitch {

    /** 开关 id */
    private Integer switchId;
    /** 开关状态 */
    private Integer status;

    public Integer getSwitchId() {
        return switchId;
    }

    public Integer getStatus() {
        return status;
    }
}
