/*
 * Request body for dataSwitchCallback, carrying a watch id, a switch value and a low-data-mode
 * flag, all given as ints except the id. The no-argument constructor leaves both ints at 0 and the
 * id null; the three-argument constructor sets everything at once.
 */
package com.brirevan.traffic.net.bean;

public class DataCloseCallbackBean {

    private String watchId;

    private int dataSwitch;

    /**
     * An int rather than a boolean, and nothing here checks its range, so whatever value the
     * caller passes is sent unchanged.
     */
    private int isLowDataModeVersion;

    public DataCloseCallbackBean() {
    }

    /**
     * Takes primitive ints, unlike the other callback beans, whose constructors take Integer, so
     * there is no null-unboxing case here.
     */
    public DataCloseCallbackBean(String watchId, int dataSwitch, int isLowDataModeVersion) {
        this.watchId = watchId;
        this.dataSwitch = dataSwitch;
        this.isLowDataModeVersion = isLowDataModeVersion;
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

    public int getIsLowDataModeVersion() {
        return isLowDataModeVersion;
    }

    public void setIsLowDataModeVersion(int isLowDataModeVersion) {
        this.isLowDataModeVersion = isLowDataModeVersion;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DataCloseCallbackBean{");
        sb.append("watchId='").append(watchId).append('\'');
        sb.append(", dataSwitch=").append(dataSwitch);
        sb.append(", isLowDataModeVersion=").append(isLowDataModeVersion);
        sb.append('}');
        return sb.toString();
    }
}
