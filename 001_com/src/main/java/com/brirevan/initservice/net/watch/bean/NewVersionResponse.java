/*
 * Holds one firmware version answer: the file location and size, version, validity and deadline,
 * minimum power, release note and three int flags, plus build time. It is filled either by the
 * twelve-argument constructor or by setters on an empty instance. The accessors only read and
 * assign fields, with no checks, and toString lists all twelve values for logging.
 */
package com.brirevan.initservice.net.watch.bean;

public class NewVersionResponse {
    /**
     * 文件标识
     */
    private String id;
    /**
     * 固件url
     */
    private String filePath;
    /**
     * 文件大小
     */
    private long size;
    /**
     * 固件版本号
     */
    private String version;
    /**
     * 固件认证有效期
     */
    private String period;
    /**
     * 固件升级截至时间
     */
    private long deadline;
    /**
     * 最小电量要求
     */
    private int minPower;
    /**
     * 升级提示语
     */
    private String releaseNote;
    /**
     * 是否强制升级
     */
    private int forceType;
    /**
     * 是否此固件对该设备做了授权
     */
    private int isAuthorized;
    /**
     * 表示该固件在后台是否可见
     */
    private int isVisible;
    /**
     * 打包时间
     */
    private String buildTime;

    /**
     * The parameters follow the field declaration order. forceType, isAuthorized and isVisible are
     * three adjacent ints, so swapping them at a call site still compiles and goes unnoticed.
     */
    public NewVersionResponse(String id, String filePath, long size, String version, String period, long deadline, int minPower, String releaseNote, int forceType, int isAuthorized, int isVisible, String buildTime) {
        this.id = id;
        this.filePath = filePath;
        // A long, so sizes beyond the int range still fit.
        this.size = size;
        this.version = version;
        this.period = period;
        // deadline is a long while period is a string; this class fixes the unit or format of
        // neither.
        this.deadline = deadline;
        this.minPower = minPower;
        this.releaseNote = releaseNote;
        this.forceType = forceType;
        this.isAuthorized = isAuthorized;
        this.isVisible = isVisible;
        this.buildTime = buildTime;
    }

    /**
     * Leaves the strings null and the numbers 0, so a forceType or isAuthorized of 0 looks the
     * same as a value that was never set.
     */
    public NewVersionResponse() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public int getMinPower() {
        return minPower;
    }

    public void setMinPower(int minPower) {
        this.minPower = minPower;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public int getForceType() {
        return forceType;
    }

    public void setForceType(int forceType) {
        this.forceType = forceType;
    }

    public int getIsAuthorized() {
        return isAuthorized;
    }

    public void setIsAuthorized(int isAuthorized) {
        this.isAuthorized = isAuthorized;
    }

    /**
     * The flags are ints rather than booleans, so callers compare them against specific values,
     * which this class does not define.
     */
    public int getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(int isVisible) {
        this.isVisible = isVisible;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    @Override
    public String toString() {
        // Strings appear in quotes and numbers bare, so a null string prints as 'null'.
        return "NewVersionResponse{" +
                "id='" + id + '\'' +
                ", filePath='" + filePath + '\'' +
                ", size=" + size +
                ", version='" + version + '\'' +
                ", period='" + period + '\'' +
                ", deadline=" + deadline +
                ", minPower=" + minPower +
                ", releaseNote='" + releaseNote + '\'' +
                ", forceType=" + forceType +
                ", isAuthorized=" + isAuthorized +
                ", isVisible=" + isVisible +
                ", buildTime='" + buildTime + '\'' +
                '}';
    }
}
