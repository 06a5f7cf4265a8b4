/*
 * Request body for IFunManagerHttp.callback: a watch id plus a list of WatchSwitch entries. Each
 * entry describes one switch by id, owning package, status, a free-text note and an attached
 * NetFunItem. Plain getters and setters hold the values. toString joins every field for logging
 * and prints the list and each item through their own toString.
 */
package com.brirevan.funmanager.net.bean;

import com.brirevan.function.api.funmanager.bean.NetFunItem;

import java.util.List;

/**
 * 功能开关回调请求参数实体
 */
public class NetCallbackParams {

    /**
     * 手表Id
     */
    private String watchId;

    /**
     * 功能列表
     */
    private List<WatchSwitch> watchSwitches;

    public String getWatchId() { return watchId; }

    public void setWatchId(String watchId) { this.watchId = watchId; }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up here; it
     * is null until setWatchSwitches is called.
     */
    public List<WatchSwitch> getWatchSwitches() {
        return watchSwitches; }

    public void setWatchSwitches(List<WatchSwitch> watchSwitches) {
        this.watchSwitches = watchSwitches;
    }

    @Override
    public String toString() {
        return "NetCallbackParams{" +
                "watchId='" + watchId + '\'' +
                ", watchSwitches=" + watchSwitches +
                '}';
    }

    /**
     * One switch entry. Its id and status are boxed Integer fields that stay null until set, so a
     * caller unboxing getSwitchId or getSwitchStatus to int must check for null first.
     */
    public static class WatchSwitch {

        /**
         * 备注信息
         */
        private String extend;

        /**
         * 开关Id
         */
        private Integer switchId;

        /**
         * 开关应用包名
         */
        private String appPackage;

        /**
         * 开关状态
         */
        private Integer switchStatus;

        /**
         * The NetFunItem tied to this switch; it is null unless setItem is called, and toString
         * then prints "item=null".
         */
        private NetFunItem item;

        public String getExtend() { return extend; }

        public void setExtend(String extend) { this.extend = extend; }

        public Integer getSwitchId() {
            return switchId; }

        public void setSwitchId(Integer switchId) { this.switchId = switchId; }

        public String getAppPackage() { return appPackage; }

        public void setAppPackage(String appPackage) { this.appPackage = appPackage; }

        public Integer getSwitchStatus() {
            return switchStatus;
        }

        public void setSwitchStatus(Integer switchStatus) {
            this.switchStatus = switchStatus;
        }

        public NetFunItem getItem() {
            return item;
        }

        public void setItem(NetFunItem item) {
            this.item = item;
        }

        @Override
        public String toString() {
            return "WatchSwitch{" +
                    "extend='" + extend + '\'' +
                    ", switchId=" + switchId +
                    ", appPackage='" + appPackage + '\'' +
                    ", switchStatus=" + switchStatus +
                    ", item=" + item +
                    '}';
        }
    }
}
