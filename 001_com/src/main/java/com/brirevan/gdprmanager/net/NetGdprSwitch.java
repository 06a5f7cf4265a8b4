package com.brirevan.gdprmanager.net;

/**
 * 服务端下发的 GDPR 开关
 */
public class NetGdprSwitch {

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
