package com.brirevan.crash;

/**
 * 容灾过程数据：各项处理（清数据、重启、上报……）最后一次的时间和版本信息，以JSON存在文件里
 */
public class ProcessData {

    private String version;

    private long lastRebootTime;

    private long lastClearTime;

    private long lastClearShareAppTime;

    private long lastEndReportTime;

    private long lastReportTime;

    private long lastStartUpdateTime;

    private String lastEventId;

    private String lastInstallNotRebootVersion;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getLastRebootTime() {
        return lastRebootTime;
    }

    public void setLastRebootTime(long lastRebootTime) {
        this.lastRebootTime = lastRebootTime;
    }

    public long getLastClearTime() {
        return lastClearTime;
    }

    public void setLastClearTime(long lastClearTime) {
        this.lastClearTime = lastClearTime;
    }

    public long getLastClearShareAppTime() {
        return lastClearShareAppTime;
    }

    public void setLastClearShareAppTime(long lastClearShareAppTime) {
        this.lastClearShareAppTime = lastClearShareAppTime;
    }

    public long getLastEndReportTime() {
        return lastEndReportTime;
    }

    public void setLastEndReportTime(long lastEndReportTime) {
        this.lastEndReportTime = lastEndReportTime;
    }

    public long getLastReportTime() {
        return lastReportTime;
    }

    public void setLastReportTime(long lastReportTime) {
        this.lastReportTime = lastReportTime;
    }

    public long getLastStartUpdateTime() {
        return lastStartUpdateTime;
    }

    public void setLastStartUpdateTime(long lastStartUpdateTime) {
        this.lastStartUpdateTime = lastStartUpdateTime;
    }

    public String getLastEventId() {
        return lastEventId;
    }

    public void setLastEventId(String lastEventId) {
        this.lastEventId = lastEventId;
    }

    public String getLastInstallNotRebootVersion() {
        return lastInstallNotRebootVersion;
    }

    public void setLastInstallNotRebootVersion(String lastInstallNotRebootVersion) {
        this.lastInstallNotRebootVersion = lastInstallNotRebootVersion;
    }

    @Override
    public String toString() {
        return "ProcessData{" +
                "version='" + version + '\'' +
                ", lastRebootTime=" + lastRebootTime +
                ", lastClearTime=" + lastClearTime +
                ", lastClearShareAppTime=" + lastClearShareAppTime +
                ", lastEndReportTime=" + lastEndReportTime +
                ", lastReportTime=" + lastReportTime +
                ", lastStartUpdateTime=" + lastStartUpdateTime +
                ", lastEventId='" + lastEventId + '\'' +
                ", lastInstallNotRebootVersion='" + lastInstallNotRebootVersion + '\'' +
                '}';
    }
}
