/*
 * Holds one application's network usage, identified by package name, display name and uid, with
 * mobile and Wi-Fi receive, transmit and total counters plus overall and per-network data sizes.
 * Every value is stored only through its setter. Nothing here computes one field from another, so
 * whatever fills the object must keep the totals in step with their parts. toString prints all
 * twelve fields on one line for logging.
 */
package com.brirevan.traffic.model.bean;

public class TraAppDataSize {
    private String packName;
    private String appName;
    /**
     * A primitive int, so it reads 0 until setUid is called; 0 cannot be told apart from a real
     * uid of 0.
     */
    private int uid;
    private long appMobileRxSize;
    private long appMobileTxSize;
    /**
     * The lowercase "size" in this name carries into getAppMobileTotalsize and
     * setAppMobileTotalsize, so renaming the field means renaming both accessors together.
     */
    private long appMobileTotalsize;
    private long appWifiRxSize;
    private long appWifiTxSize;
    private long appWifiTotalSize;
    /**
     * Stored as given and never derived from the Wi-Fi and mobile fields in this class; a caller
     * that only sets the parts leaves this at 0.
     */
    private long appTotalSize;
    /**
     * Kept apart from appWifiTotalSize and, below, appMobileDataSize from appMobileTotalsize; no
     * code here links each pair, so each must be set on its own.
     */
    private long appWifiDataSize;
    private long appMobileDataSize;


    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }


    public long getAppMobileRxSize() {
        return appMobileRxSize;
    }

    public void setAppMobileRxSize(long appMobileRxSize) {
        this.appMobileRxSize = appMobileRxSize;
    }

    public long getAppMobileTxSize() {
        return appMobileTxSize;
    }

    public void setAppMobileTxSize(long appMobileTxSize) {
        this.appMobileTxSize = appMobileTxSize;
    }

    public long getAppMobileTotalsize() {
        return appMobileTotalsize;
    }

    public void setAppMobileTotalsize(long appMobileTotalsize) {
        this.appMobileTotalsize = appMobileTotalsize;
    }

    public long getAppWifiRxSize() {
        return appWifiRxSize;
    }

    public void setAppWifiRxSize(long appWifiRxSize) {
        this.appWifiRxSize = appWifiRxSize;
    }

    public long getAppWifiTxSize() {
        return appWifiTxSize;
    }

    public void setAppWifiTxSize(long appWifiTxSize) {
        this.appWifiTxSize = appWifiTxSize;
    }

    public long getAppWifiTotalSize() {
        return appWifiTotalSize;
    }

    public void setAppWifiTotalSize(long appWifiTotalSize) {
        this.appWifiTotalSize = appWifiTotalSize;
    }

    public long getAppTotalSize() {
        return appTotalSize;
    }

    public void setAppTotalSize(long appTotalSize) {
        this.appTotalSize = appTotalSize;
    }

    public long getAppWifiDataSize() {
        return appWifiDataSize;
    }

    public void setAppWifiDataSize(long appWifiDataSize) {
        this.appWifiDataSize = appWifiDataSize;
    }

    public long getAppMobileDataSize() {
        return appMobileDataSize;
    }

    public void setAppMobileDataSize(long appMobileDataSize) {
        this.appMobileDataSize = appMobileDataSize;
    }

    @Override
    public String toString() {
        // The labels drop the "Size" suffix, for example appMobileRx for appMobileRxSize, so text
        // in the logs does not match the field names exactly.
        final StringBuilder sb = new StringBuilder("TraAppDataSize{");
        sb.append("packName='").append(packName).append('\'');
        sb.append(", appName='").append(appName).append('\'');
        sb.append(", uid=").append(uid);
        sb.append(", appMobileRx=").append(appMobileRxSize);
        sb.append(", appMobileTx=").append(appMobileTxSize);
        sb.append(", appMobileTotal=").append(appMobileTotalsize);
        sb.append(", appWifiRx=").append(appWifiRxSize);
        sb.append(", appWifiTx=").append(appWifiTxSize);
        sb.append(", appWifiTotal=").append(appWifiTotalSize);
        sb.append(", appTotal=").append(appTotalSize);
        sb.append(", appWifiData=").append(appWifiDataSize);
        sb.append(", appMobileData=").append(appMobileDataSize);
        sb.append('}');
        return sb.toString();
    }
}
