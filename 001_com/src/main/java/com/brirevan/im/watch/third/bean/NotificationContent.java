package com.brirevan.im.watch.third.bean;

/**
 * 第三方推送的通知内容（JSON）
 */
public class NotificationContent {

    private long expireTime;

    /** 100 取消通知，110 自定义布局 */
    private int notifyType;

    /** IntentContent 的 JSON */
    private String intent;

    private String title;

    private String content;

    private int ringerMode;

    public long getExpireTime() {
        return expireTime;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public String getIntent() {
        return intent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getRingerMode() {
        return ringerMode;
    }

    @Override
    public String toString() {
        return "NotificationContent{expireTime=" + expireTime + ", notifyType=" + notifyType + ", intent=" + intent + ", title=" + title + ", content=" + content + ", ringerMode=" + ringerMode + "}";
    }
}
