/*
 * Request body for dataSwitchOpenNewCallback, carrying a watch id, an int switch value and a
 * mobile id string. It can be built empty and filled through setters, or built in one step.
 */
package com.brirevan.traffic.net.bean;

public class DataOpenCallbackBean {
    private String watchId;

    private int dataSwitch;

    /**
     * The only field that tells this bean apart from the other switch beans; it stays null with
     * the no-argument constructor.
     */
    private String mobileId;

    public DataOpenCallbackBean() {
    }

    public DataOpenCallbackBean(String watchId, int dataSwitch, String mobileId) {
        this.watchId = watchId;
        this.dataSwitch = dataSwitch;
        this.mobileId = mobileId;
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

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DataOpenCallbackBean{");
        sb.append("watchId='").append(watchId).append('\'');
        sb.append(", dataSwitch=").append(dataSwitch);
        sb.append(", mobileId='").append(mobileId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
