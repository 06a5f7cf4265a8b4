package com.brirevan.api.antiaddiction.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 应用每天的使用时长（单位秒）：按包名（融合图标按别名）和日期各一行
 */
@DatabaseTable(tableName = "app_time")
public class DbAppTime {

    @DatabaseField(generatedId = true)
    private int id;

    /** 包名 */
    @DatabaseField(columnName = "packageName")
    private String packageName;
    /** 融合图标别名 */
    @DatabaseField(columnName = "packageAlias")
    private String packageAlias;
    /** 是否融合图标 */
    @DatabaseField(columnName = "fusion")
    private boolean fusion;
    /** 日期 */
    @DatabaseField(columnName = "date")
    private String date;
    /** 前台时长 */
    @DatabaseField(columnName = "frontTime")
    private long frontTime;
    /** 进程时长 */
    @DatabaseField(columnName = "processTime")
    private long processTime;
    /** 后台播放时长 */
    @DatabaseField(columnName = "bgPlayTime")
    private long bgPlayTime;
    /** 后台常驻时长 */
    @DatabaseField(columnName = "bgOngoingStateTime")
    private long bgOngoingStateTime;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageAlias() {
        return packageAlias;
    }

    public void setPackageAlias(String packageAlias) {
        this.packageAlias = packageAlias;
    }

    public boolean isFusion() {
        return fusion;
    }

    public void setFusion(boolean fusion) {
        this.fusion = fusion;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getFrontTime() {
        return frontTime;
    }

    public void setFrontTime(long frontTime) {
        this.frontTime = frontTime;
    }

    public long getProcessTime() {
        return processTime;
    }

    public void setProcessTime(long processTime) {
        this.processTime = processTime;
    }

    public long getBgPlayTime() {
        return bgPlayTime;
    }

    public void setBgPlayTime(long bgPlayTime) {
        this.bgPlayTime = bgPlayTime;
    }

    public long getBgOngoingStateTime() {
        return bgOngoingStateTime;
    }

    public void setBgOngoingStateTime(long bgOngoingStateTime) {
        this.bgOngoingStateTime = bgOngoingStateTime;
    }
}
