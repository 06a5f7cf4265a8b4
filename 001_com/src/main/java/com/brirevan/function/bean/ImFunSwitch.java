package com.brirevan.function.bean;

import com.brirevan.function.api.funmanager.bean.NetFunItem;

/**
 * IM 推送的功能开关变更
 */
public class ImFunSwitch {

    /** 开关 id */
    private Integer switchId;
    /** 应用包名 */
    private String appPackage;
    /** 开关状态 */
    private Integer switchStatus;
    /** 更新状态 */
    private Integer updateStatus;
    /** 子项 */
    private NetFunItem item;
    /** 扩展数据 */
    private String extend;

    public Integer getSwitchId() {
        return switchId;
    }

    public void setSwitchId(Integer switchId) {
        this.switchId = switchId;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public Integer getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(Integer switchStatus) {
        this.switchStatus = switchStatus;
    }

    public Integer getUpdateStatus() {
        return updateStatus;
    }

    public NetFunItem getItem() {
        return item;
    }

    public void setItem(NetFunItem item) {
        this.item = item;
    }

    public String getExtend() {
        return extend;
    }
}
