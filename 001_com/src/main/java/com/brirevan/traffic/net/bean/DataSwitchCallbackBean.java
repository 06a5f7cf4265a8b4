/*
 * Holds a watch id and an int switch value, with an empty constructor and a two-argument one.
 */
package com.brirevan.traffic.net.bean;

public class DataSwitchCallbackBean {

    private String watchId;

    private int dataSwitch;

    public DataSwitchCallbackBean() {
    }

    /**
     * The Integer argument is unboxed into the int field, so passing null throws
     * NullPointerException.
     */
    public DataSwitchCallbackBean(String watchId, Integer dataSwitch) {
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
        final StringBuilder sb = new StringBuilder("DataSwitchCallbackBean{");
        sb.append("watchId='").append(watchId).append('\'');
        sb.append(", dataSwitch=").append(dataSwitch);
        sb.append('}');
        return sb.toString();
    }
}
