/*
 * Carries one switch record for a watch: an int switch id, two string status values and the watch
 * id, set through plain accessors and printed by toString.
 */
package com.brirevan.initservice.net.watch.bean;

public class NetWatchSwitch {
    /**
     * An int, so an unset id reads as 0 rather than null.
     */
    private int switchId;
    /**
     * Both status values are strings, so any check against them is a string comparison, not a
     * numeric one.
     */
    private String switchStatus;
    private String updateStatus;
    private String watchId;

    public int getSwitchId() {
        return switchId;
    }

    public void setSwitchId(int switchId) {
        this.switchId = switchId;
    }

    public String getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    @Override
    public String toString() {
        return "NetWatchSwitch{" + "switchId=" + switchId + ", switchStatus='" + switchStatus + '\''
                + ", updateStatus='" + updateStatus + '\'' + ", watchId='" + watchId + '\'' + '}';
    }
}
