/*
 * Request body for the batch switch lookup, carrying the watch id and the switch ids to fetch.
 */
package com.brirevan.gdprmanager.net;

import java.util.Arrays;

/**
 * 合规开关请求参数
 */
public class GdprSwitchParams {

    public String watchId;

    public int[] switchIdList;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int[] getSwitchIdList() {
        return switchIdList;
    }

    public void setSwitchIdList(int[] switchIdList) {
        this.switchIdList = switchIdList;
    }

    /**
     * Arrays.toString prints the id values rather than the array reference, and prints null as
     * "null".
     */
    @Override
    public String toString() {
        return "GdprSwitchParams{" +
                "watchId='" + watchId + '\'' +
                ", switchIdList=" + Arrays.toString(switchIdList) +
                '}';
    }
}
