/*
 * Carries one IMAPP's system-message rules: which app they apply to (openId and pkgName), plus
 * four int flags for caching, not receiving while the app is inactive, notification-only display
 * and sending first while the app is active. The class only stores and prints these values and
 * does not enforce any of them.
 */
package com.brirevan.im.core.app.bean;

/**
 * IMAPP系统消息的业务配置规则实体类。
 *
 */
public class SystemMessageConfig {
    /*** 指定IMAPP */
    private String openId;
    /*** IMAPP的包名 */
    private String pkgName;

    /*** 是否需要缓存 */
    private int isNeedCache;
    /*** IMAPP处于非激活状态时是否不接收 */
    private int isNotificationNotReceive;
    /*** 是否只显示通知栏 */
    private int isOnlyNotification;
    /*** IMAPP处于激活状态时是否优先发送 */
    private int isAppFrontSend;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * The four flag accessors take and return raw ints. Nothing limits them to 0 or 1, and a flag
     * that was never set reads 0.
     */
    public int getIsNeedCache() {
        return isNeedCache;
    }

    public void setIsNeedCache(int isNeedCache) {
        this.isNeedCache = isNeedCache;
    }

    public int getIsNotificationNotReceive() {
        return isNotificationNotReceive;
    }

    public void setIsNotificationNotReceive(int isNotificationNotReceive) {
        this.isNotificationNotReceive = isNotificationNotReceive;
    }

    public int getIsOnlyNotification() {
        return isOnlyNotification;
    }

    public void setIsOnlyNotification(int isOnlyNotification) {
        this.isOnlyNotification = isOnlyNotification;
    }

    public int getIsAppFrontSend() {
        return isAppFrontSend;
    }

    public void setIsAppFrontSend(int isAppFrontSend) {
        this.isAppFrontSend = isAppFrontSend;
    }

    @Override
    public String toString() {
        // The printed label is MessageConfig rather than the class name, so searching logs for
        // SystemMessageConfig will not find this output.
        return "MessageConfig{" +
                "openId='" + openId + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", isNeedCache=" + isNeedCache +
                ", isNotificationNotReceive=" + isNotificationNotReceive +
                ", isOnlyNotification=" + isOnlyNotification +
                ", isAppFrontSend=" + isAppFrontSend +
                '}';
    }
}
