/*
 * Mutable holder for one switch record: an ID, an app package, status and update codes, a
 * free-form extend string and a list of NetFunItem entries. Each value is read and written only
 * through its plain getter and setter, and toString renders all of them.
 */
package com.brirevan.function.bean;

import com.brirevan.function.api.funmanager.bean.NetFunItem;

import java.util.List;

public class ImSaveElectricitySwitch {

    /**
     * 智能省电开关ID
     */
    private Integer switchId;

    /**
     * 应用包名
     */
    private String appPackage;

    /**
     * 开关状态
     */
    private Integer switchStatus;

    /**
     * 当前数据更新状态
     */
    private Integer updateStatus;

    /**
     * 扩展数据
     */
    private String extend;

    /** 数据来源 */
    private Integer updateFrom;

    /**
     * 应用列表
     */
    private List<NetFunItem> items;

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

    /**
     * Status and update fields are boxed Integer, so they stay null until set, and unboxing a null
     * one into an int throws NullPointerException.
     */
    public Integer getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(Integer switchStatus) {
        this.switchStatus = switchStatus;
    }

    public Integer getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(Integer updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public Integer getUpdateFrom() {
        return updateFrom;
    }

    public void setUpdateFrom(Integer updateFrom) {
        this.updateFrom = updateFrom;
    }

    public List<NetFunItem> getItems() {
        return items;
    }

    /**
     * Stores the caller's list reference as-is, so later changes made through that list show up in
     * getItems.
     */
    public void setItems(List<NetFunItem> items) {
        this.items = items;
    }

    /**
     * Wraps appPackage and extend in single quotes, and prints any null field as null. The list is
     * printed through its own toString under the key item.
     */
    @Override
    public String toString() {
        return "ImFunSwitch{" +
                "switchId=" + switchId +
                ", appPackage='" + appPackage + '\'' +
                ", switchStatus=" + switchStatus +
                ", updateStatus=" + updateStatus +
                ", extend='" + extend + '\'' +
                ", updateFrom=" + updateFrom +
                ", item=" + items +
                '}';
    }

}
