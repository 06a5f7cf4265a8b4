package com.brirevan.api.antiaddiction.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 单个应用的防沉迷配置
 */
@DatabaseTable(tableName = "anti_addiction_config")
public class DbAntiAddictionConfig {

    @DatabaseField(generatedId = true)
    private int id;

    /** 包名 */
    @DatabaseField(columnName = "packageName")
    private String packageName;

    /** 类名（融合图标时为空） */
    @DatabaseField(columnName = "className")
    private String className;

    /** 融合图标别名 */
    @DatabaseField(columnName = "packageAlias")
    private String packageAlias;

    /** 应用名 */
    @DatabaseField(columnName = "name")
    private String name;

    /** 是否融合图标 */
    @DatabaseField(columnName = "multi")
    private boolean multi;

    /** 是否计入总时长限制 */
    @DatabaseField(columnName = "totalLimit")
    private boolean totalLimit;

    /** 是否单应用限时 */
    @DatabaseField(columnName = "isSingleLimit")
    private boolean isSingleLimit;

    /** 单应用限时（分钟） */
    @DatabaseField(columnName = "singleLimitDuration")
    private long singleLimitDuration;

    /** 是否限制后台播放 */
    @DatabaseField(columnName = "isMusicLimit")
    private boolean isMusicLimit;

    /** 后台播放限时（分钟） */
    @DatabaseField(columnName = "musicDuration")
    private long musicDuration;

    /** 是否后台播放类应用 */
    @DatabaseField(columnName = "bgPlayApp")
    private boolean bgPlayApp;

    /** 是否其它后台应用 */
    @DatabaseField(columnName = "otherApp")
    private boolean otherApp;

    /** 后台播放是否计入总时长 */
    @DatabaseField(columnName = "totalBgPlay")
    private boolean totalBgPlay;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPackageAlias() {
        return packageAlias;
    }

    public void setPackageAlias(String packageAlias) {
        this.packageAlias = packageAlias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public boolean isTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(boolean totalLimit) {
        this.totalLimit = totalLimit;
    }

    public boolean getIsSingleLimit() {
        return isSingleLimit;
    }

    public void setIsSingleLimit(boolean isSingleLimit) {
        this.isSingleLimit = isSingleLimit;
    }

    public long getSingleLimitDuration() {
        return singleLimitDuration;
    }

    public void setSingleLimitDuration(long singleLimitDuration) {
        this.singleLimitDuration = singleLimitDuration;
    }

    public boolean getIsMusicLimit() {
        return isMusicLimit;
    }

    public void setIsMusicLimit(boolean isMusicLimit) {
        this.isMusicLimit = isMusicLimit;
    }

    public long getMusicDuration() {
        return musicDuration;
    }

    public void setMusicDuration(long musicDuration) {
        this.musicDuration = musicDuration;
    }

    public boolean isBgPlayApp() {
        return bgPlayApp;
    }

    public void setBgPlayApp(boolean bgPlayApp) {
        this.bgPlayApp = bgPlayApp;
    }

    public boolean isOtherApp() {
        return otherApp;
    }

    public void setOtherApp(boolean otherApp) {
        this.otherApp = otherApp;
    }

    public boolean isTotalBgPlay() {
        return totalBgPlay;
    }

    public void setTotalBgPlay(boolean totalBgPlay) {
        this.totalBgPlay = totalBgPlay;
    }
}
