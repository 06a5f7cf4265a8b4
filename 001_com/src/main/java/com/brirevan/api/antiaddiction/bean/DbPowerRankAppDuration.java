package com.brirevan.api.antiaddiction.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一次应用使用记录（耗电排行用）：应用、各类时长与开始时间
 */
@DatabaseTable(tableName = "power_rank_app_duration")
public class DbPowerRankAppDuration {

    @DatabaseField(generatedId = true)
    private int id;

    /** 包名 */
    @DatabaseField(columnName = "packageName")
    private String packageName;
    /** Activity 类名 */
    @DatabaseField(columnName = "activityName")
    private String activityName;
    /** 应用名 */
    @DatabaseField(columnName = "appName")
    private String appName;
    /** 是否被限制 */
    @DatabaseField(columnName = "isLimit")
    private boolean isLimit;
    /** 是否融合图标 */
    @DatabaseField(columnName = "multiIcon")
    private boolean multiIcon;
    /** 前台时长 */
    @DatabaseField(columnName = "frontTotal")
    private long frontTotal;
    /** 进程时长 */
    @DatabaseField(columnName = "processTotal")
    private long processTotal;
    /** 空进程时长 */
    @DatabaseField(columnName = "emptyTotal")
    private long emptyTotal;
    /** 记录时间 */
    @DatabaseField(columnName = "startTime")
    private long startTime;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIsLimit(boolean isLimit) {
        this.isLimit = isLimit;
    }

    public void setMultiIcon(boolean multiIcon) {
        this.multiIcon = multiIcon;
    }

    public long getFrontTotal() {
        return frontTotal;
    }

    public void setFrontTotal(long frontTotal) {
        this.frontTotal = frontTotal;
    }

    public long getProcessTotal() {
        return processTotal;
    }

    public void setProcessTotal(long processTotal) {
        this.processTotal = processTotal;
    }

    public void setEmptyTotal(long emptyTotal) {
        this.emptyTotal = emptyTotal;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
