/*
 * Holds a watch's bind number with its signature, software build details, hardware color and
 * gitSha. WatchAccountHttp.getNewWatchAccount sends it as the POST body when a fresh watch account
 * is requested. Each field is read and written only through its own plain accessor, with no checks
 * or defaults, so any String field stays null until set.
 */
package com.brirevan.basedata.account.net.bean;

/**
 * 手表端作为一个硬件的绑定码
 *
 */
public class NetBindNumber {
    /**
     * 绑定码
     */
    private String bindNumber;
    /**
     * Sent alongside bindNumber; nothing here computes or checks it, so the caller must fill it
     * before posting.
     */
    private String sign;
    /**
     * 软件版本
     */
    private String softVersion;
    /**
     * 软件编译版本
     */
    private String buildNo;
    /**
     * 软件编译时间
     */
    private String buildDate;
    /**
     * 软件编译类型
     */
    private String buildType;
    /**
     * 硬件颜色
     */
    private String color;
    private String gitSha;
    /**
     * Stored as an int, not a boolean, and isEffect returns this raw number unchanged, so callers
     * compare numbers rather than test a flag.
     */
    private int effect;

    public String getBindNumber() {
        return bindNumber;
    }

    public void setBindNumber(String bindNumber) {
        this.bindNumber = bindNumber;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getBuildNo() {
        return buildNo;
    }

    public void setBuildNo(String buildNo) {
        this.buildNo = buildNo;
    }

    public String getBuildDate() {
        return buildDate;
    }

    public void setBuildDate(String buildDate) {
        this.buildDate = buildDate;
    }

    public String getBuildType() {
        return buildType;
    }

    public void setBuildType(String buildType) {
        this.buildType = buildType;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getGitSha() {
        return gitSha;
    }

    public void setGitSha(String gitSha) {
        this.gitSha = gitSha;
    }

    public int isEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    /**
     * Prints only bindNumber, so a logged instance leaves out sign, gitSha and every build field.
     */
    @Override
    public String toString() {
        return "NetBindNumber{"
                + "bindNumber='"
                + bindNumber
                + '\''
                + '}';
    }
}
