package com.brirevan.share.bean;

/**
 * 分享给聊天的内容
 */
public class ShareAppMsg {

    private String appName;

    private String desc;

    private String extInfo;

    private String packageName;

    private String targetClass;

    private String targetPackage;

    private String transaction;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    @Override
    public String toString() {
        return "ShareAppMsg{appName=" + appName + ", desc=" + desc + ", extInfo=" + extInfo + ", packageName=" + packageName + ", targetClass=" + targetClass + ", targetPackage=" + targetPackage + ", transaction=" + transaction + "}";
    }
}
