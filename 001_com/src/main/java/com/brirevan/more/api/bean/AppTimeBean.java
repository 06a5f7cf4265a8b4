package com.brirevan.more.api.bean;

/**
 * 应用某天的前台使用时长（旧数据迁移用）
 */
public class AppTimeBean {

    private String packageName;

    /** 旧版本中保存的是别名(nickname) */
    private String className;

    private String date;

    private long frontTime;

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

    @Override
    public String toString() {
        return "AppTimeBean{packageName=" + packageName + ", className=" + className + ", date=" + date + ", frontTime=" + frontTime + "}";
    }
}
