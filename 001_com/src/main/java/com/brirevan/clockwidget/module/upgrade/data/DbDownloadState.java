/*
 * ORMLite entity for rows of tb_downloadstate, each holding the download and install progress of
 * one app update: status, download id, names, local and server versions, MD5 values of the full
 * and diff packages, and a failure count. Every row points to a DbAppUpdate parent through a
 * required foreign key, which ORMLite loads automatically when the row is queried. Fields are
 * persisted by reflection, so column names follow the field names.
 */
package com.brirevan.clockwidget.module.upgrade.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_downloadstate")
public class DbDownloadState {

    /**
     * Boxed types such as Integer, Long and Boolean can be stored and read back as null, while the
     * int columns default to 0 when unset.
     */
    @DatabaseField
    private Integer downloadStatus;//下载状态
    @DatabaseField
    private Integer position;
    @DatabaseField
    private Long downloadId;//下载id
    @DatabaseField
    private String appName;
    @DatabaseField
    private String packageName;

    @DatabaseField
    private int version;
    @DatabaseField
    private String fullMd5;
    @DatabaseField
    private String diffMd5;
    @DatabaseField
    private int serverVersion;
    @DatabaseField
    private int failTimes;         //失败次数
    /**
     * canBeNull = false makes the column NOT NULL, so a row cannot be saved without a parent.
     * foreignAutoRefresh loads the full DbAppUpdate on every query instead of only its id.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private DbAppUpdate dbAppUpdate;
    /**
     * A Boolean, so null is a separate state from both true and false.
     */
    @DatabaseField
    private Boolean installStatus;
    public int getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(int serverVersion) {
        this.serverVersion = serverVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFullMd5() {
        return fullMd5;
    }

    public void setFullMd5(String fullMd5) {
        this.fullMd5 = fullMd5;
    }

    public String getDiffMd5() {
        return diffMd5;
    }

    public void setDiffMd5(String diffMd5) {
        this.diffMd5 = diffMd5;
    }

    public String getAppName() {
        return appName;
    }

    public int getFailTimes() {
        return failTimes;
    }

    public void setFailTimes(int failTimes) {
        this.failTimes = failTimes;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Boolean getInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(Boolean installStatus) {
        this.installStatus = installStatus;
    }

    public DbAppUpdate getDbAppUpdate() {
        return dbAppUpdate;
    }

    public void setDbAppUpdate(DbAppUpdate dbAppUpdate) {
        this.dbAppUpdate = dbAppUpdate;
    }

    public Long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(Long downloadId) {
        this.downloadId = downloadId;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(Integer downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    @Override
    public String toString() {
        // Leaves out failTimes, installStatus and the parent, so printing a row does not print the
        // linked DbAppUpdate.
        return "DbDownloadState{" +
                "downloadStatus=" + downloadStatus +
                ", position=" + position +
                ", downloadId=" + downloadId +
                ", appName=" + appName +
                ", packageName=" + packageName +
                ", version=" + version +
                ", fullMd5=" + fullMd5 +
                ", diffMd5=" + diffMd5 +
                ", serverVersion=" + serverVersion +
                '}';
    }
}
