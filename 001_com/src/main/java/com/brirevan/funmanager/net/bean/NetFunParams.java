package com.brirevan.funmanager.net.bean;

/**
 * 同步单个应用功能状态请求参数实体
 */
public class NetFunParams {

    /**
     * 手表id
     */
    private String watchId;

    /**
     * 1 安装，其它为卸载
     */
    private int install;

    private Item item;

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getInstall() {
        return install;
    }

    public void setInstall(int install) {
        this.install = install;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return "NetFunParams{" +
                "watchId='" + watchId + '\'' +
                ", install=" + install +
                ", item=" + item +
                '}';
    }

    public static class Item {

        /**
         * 开关Id
         */
        private Integer switchId;

        /**
         * 开关应用包名
         */
        private String appPackage;

        public void setSwitchId(Integer switchId) {
            this.switchId = switchId;
        }

        public void setAppPackage(String appPackage) {
            this.appPackage = appPackage;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "switchId=" + switchId +
                    ", appPackage='" + appPackage + '\'' +
                    '}';
        }
    }
}
