/*
 * Collects device-wide traffic figures: an overall total, Wi-Fi and mobile sizes, each network
 * split into receive and transmit, and a list of per-application TraAppDataSize entries. All
 * values are plain fields set and read through accessors, and none is derived from another here.
 * The list is stored by reference and is null until setTraAppDataSizes is called.
 */
package com.brirevan.traffic.model.bean;

import java.util.List;

public class TraTotalDataSize {

    private long totalSize;

    private long wifiSize;

    private long mobileSize;

    private long wifiRxSize;

    private long wifiTxSize;

    private long mobileRxSize;

    private long mobileTxSize;

    /**
     * May be null or empty, and nothing here checks that the entries add up to the totals above.
     */
    private List<TraAppDataSize> traAppDataSizes;

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getWifiSize() {
        return wifiSize;
    }

    public void setWifiSize(long wifiSize) {
        this.wifiSize = wifiSize;
    }

    public long getMobileSize() {
        return mobileSize;
    }

    public void setMobileSize(long mobileSize) {
        this.mobileSize = mobileSize;
    }

    public long getWifiRxSize() {
        return wifiRxSize;
    }

    public void setWifiRxSize(long wifiRxSize) {
        this.wifiRxSize = wifiRxSize;
    }

    public long getWifiTxSize() {
        return wifiTxSize;
    }

    public void setWifiTxSize(long wifiTxSize) {
        this.wifiTxSize = wifiTxSize;
    }

    public long getMobileRxSize() {
        return mobileRxSize;
    }

    public void setMobileRxSize(long mobileRxSize) {
        this.mobileRxSize = mobileRxSize;
    }

    public long getMobileTxSize() {
        return mobileTxSize;
    }

    public void setMobileTxSize(long mobileTxSize) {
        this.mobileTxSize = mobileTxSize;
    }

    public List<TraAppDataSize> getTraAppDataSizes() {
        return traAppDataSizes;
    }

    public void setTraAppDataSizes(List<TraAppDataSize> traAppDataSizes) {
        this.traAppDataSizes = traAppDataSizes;
    }

    @Override
    public String toString() {
        // The per-application list is left out, so a log line shows only the seven totals, never
        // the entries.
        final StringBuilder sb = new StringBuilder("TraTotalDataSize{");
        sb.append("totalSize=").append(totalSize);
        sb.append(", wifiSize=").append(wifiSize);
        sb.append(", mobileSize=").append(mobileSize);
        sb.append(", wifiRxSize=").append(wifiRxSize);
        sb.append(", wifiTxSize=").append(wifiTxSize);
        sb.append(", mobileRxSize=").append(mobileRxSize);
        sb.append(", mobileTxSize=").append(mobileTxSize);
        sb.append('}');
        return sb.toString();
    }
}
