package com.brirevan.funmanager.utils.bean;

/**
 * 移动流量使用开关的扩展数据：0 允许使用移动流量
 */
public class UsageDataExtra {

    /** 开关 id */
    private Integer switchId;
    /** 开关状态 */
    private int switchStatus;

    public Integer getSwitchId() {
        return switchId;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }
}
