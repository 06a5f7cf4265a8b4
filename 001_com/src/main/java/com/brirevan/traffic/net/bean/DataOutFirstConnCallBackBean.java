/*
 * Request body for dataOutFirstConnCallback, carrying a watch id and an int switch value.
 */
package com.brirevan.traffic.net.bean;

public class DataOutFirstConnCallBackBean {

    /**
     * Both fields have package access, not private, so other code in this package can assign them
     * directly without going through the setters.
     */
    String watchId;

    int dataSwitch;

    public DataOutFirstConnCallBackBean() {
    }

    public DataOutFirstConnCallBackBean(String watchId, int dataSwitch) {
        this.watchId = watchId;
        this.dataSwitch = dataSwitch;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getDataSwitch() {
        return dataSwitch;
    }

    public void setDataSwitch(int dataSwitch) {
        this.dataSwitch = dataSwitch;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DataOutFirstConnCallBackBean{");
        sb.append("watchId='").append(watchId).append('\'');
        sb.append(", dataSwitch=").append(dataSwitch);
        sb.append('}');
        return sb.toString();
    }
}
