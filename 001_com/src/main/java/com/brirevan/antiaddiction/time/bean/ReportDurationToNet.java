/*
 * One app's entry in ReportDuration's list: package, day, and foreground, background and other
 * durations. All six fields have setters, but only watch ID, package, date and foreground duration
 * have getters.
 */
package com.brirevan.antiaddiction.time.bean;

public class ReportDurationToNet {
    private String watchId; // 手表ID
    private String packageName; // 包名
    private String createDate; // 使用时长零点时间
    private long playDuration; // 前台应用使用时长
    private long backendPlayDuration; // 后台应用使用时长
    private long otherPlayDuration; // 维护时间

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public void setPlayDuration(long playDuration) {
        this.playDuration = playDuration;
    }

    public void setBackendPlayDuration(long backendPlayDuration) {
        this.backendPlayDuration = backendPlayDuration;
    }

    public void setOtherPlayDuration(long otherPlayDuration) {
        this.otherPlayDuration = otherPlayDuration;
    }

    /**
     * Leaves out watchId and opens with "{-"; package p, date d and durations 10, 20, 30 print
     * "{-p-d-10-20-30-}".
     */
    @Override
    public String toString() {
        return "{" +
                "-" + packageName +
                "-" + createDate +
                "-" + playDuration +
                "-" + backendPlayDuration +
                "-" + otherPlayDuration +
                "-}";
    }
}
