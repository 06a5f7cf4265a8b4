/*
 * Request body for syncAllFun: a watch id plus a list of Item rows. Each row gives a switch id,
 * owning package, switch status and update status. The three-argument Item constructor fills
 * everything except updateStatus, which stays null until setUpdateStatus is called. The
 * no-argument constructor leaves every field null so that the setters can fill it. The outer
 * toString prints each row through Item.toString.
 */
package com.brirevan.funmanager.net.bean;

import java.util.List;

/**
 * 同步全部功能状态请求参数实体
 */
public class NetFunAllParams {

    /**
     * 手表id
     */
    private String watchId;

    /**
     * Named item although it holds many rows; it may be null or empty, and nothing here checks for
     * either.
     */
    private List<Item> item;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public List<Item> getItem() {
        return item;
    }

    public void setItem(List<Item> item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return "NetFunAllParams{" +
                "watchId='" + watchId + '\'' +
                ", item=" + item +
                '}';
    }

    /**
     * The field names match the fun_switch columns that FunDataProvider reads: switchId,
     * appPackage, switchStatus and updateStatus.
     */
    public static class Item {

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
         * 开关更新状态
         */
        private Integer updateStatus;

        public Item() {}

        /**
         * For example, new Item(3, pkg, 1) gives switchId 3 and switchStatus 1, with updateStatus
         * left null.
         */
        public Item(Integer switchId, String appPackage, Integer switchStatus) {
            this.switchId = switchId;
            this.appPackage = appPackage;
            this.switchStatus = switchStatus;
        }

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

        public void setUpdateStatus(Integer updateStatus) {
            this.updateStatus = updateStatus;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "switchId= " + switchId +
                    ", appPackage='" + appPackage + '\'' +
                    ", switchStatus=" + switchStatus +
                    ", updateStatus=" + updateStatus +
                    '}';
        }
    }
}
