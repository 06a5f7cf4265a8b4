/*
 * Body of the report call: one report about an app, a device and an optionally uploaded log file.
 * It carries a type that says which action the report comes before, or that reporting has ended.
 * Fields are package-private and have plain getters and setters. extendInfo is a string form of
 * extra details, while the transient extend object is created on demand by getExtend for callers
 * to fill. Nothing in this class copies extend into extendInfo; callers have to set that string
 * through setExtendInfo, for example with getExtend().toString().
 */
package com.brirevan.crash.http.bean;

public class ReportData {

    /**
     * 归属类型
     */
    public static final int TYPE_BEFORE_REBOOT = 0X01;
    public static final int TYPE_BEFORE_CLEAR_DATA = 0X02;
    public static final int TYPE_BEFORE_CLEAR_SHARE_APP_DATA = 0X03;
    /**
     * 0X64 is 100 in decimal, which keeps the end marker well apart from the action types 1 to 3.
     */
    public static final int TYPE_END = 0X64;

    /**
     * 类型:0X01 重启前，0X02 清除数据前，0X03 清除共享应用数据前，0X64 上报结束
     */
    int type;
    /**
     * 手表型号
     */
    String model;
    /**
     * 手表IMEI号
     */
    String bindNumber;
    /**
     * 系统版本
     */
    String sysVersion;
    /**
     * APP 版本
     */
    String appVersion;
    /**
     * 包名
     */
    String packageName;

    /**
     * 文件保存地址
     */
    String fileUrl;
    /**
     * 文件上传结果:0为上传失败，1为上传成功
     */
    int fileResult;
    /**
     * 虚拟栈
     */
    String stack;
    /**
     * 崩溃应用包名
     */
    String crash;
    /**
     * 扩展信息
     */
    String extendInfo;
    /**
     * 唯一标识
     */
    String uuid;

    /**
     * 备注
     */
    String remarks;

    /**
     * Being transient keeps it out of Java serialization and out of JSON converters that skip
     * transient fields, so only the extendInfo string is carried with the report.
     */
    transient ExtendInfo extend;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBindNumber() {
        return bindNumber;
    }

    public void setBindNumber(String bindNumber) {
        this.bindNumber = bindNumber;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getFileResult() {
        return fileResult;
    }

    public void setFileResult(int fileResult) {
        this.fileResult = fileResult;
    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public String getCrash() {
        return crash;
    }

    public void setCrash(String crash) {
        this.crash = crash;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }


    /**
     * Created on the first call; after that the same object is returned, so values set on it build
     * up until extendInfo is filled from it.
     */
    public ExtendInfo getExtend() {
        if (extend == null) {
            extend = new ExtendInfo();
        }
        return extend;
    }

    @Override
    public String toString() {
        // sysVersion is labelled "systemVersion" here, uuid and remarks are left out, and string
        // values such as stack are quoted without escaping.
        return '{' +
                "\"ReportData\":{" +
                "\"type\":" + type +
                ",\"model\":\"" + model + '\"' +
                ",\"bindNumber\":\"" + bindNumber + '\"' +
                ",\"systemVersion\":\"" + sysVersion + '\"' +
                ",\"appVersion\":\"" + appVersion + '\"' +
                ",\"packageName\":\"" + packageName + '\"' +
                ",\"fileUrl\":\"" + fileUrl + '\"' +
                ",\"fileResult\":" + fileResult +
                ",\"stack\":\"" + stack + '\"' +
                ",\"crash\":\"" + crash + '\"' +
                ",\"extendInfo\":\"" + extendInfo + '\"' +
                "}}";
    }
}
