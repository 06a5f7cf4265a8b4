package com.brirevan.im.core.app.bean;

/**
 * 系统消息中的通知内容（JSON）
 */
public class WatchNotificationContent {

    /** 过期时间，过期不再显示 */
    private Long expireTime;

    /** 100 取消通知，110 自定义布局 */
    private int notifyType;

    /** IntentContent 的 JSON */
    private String intent;

    private int requestCode;

    private String title;

    private String content;

    private int ringerMode;

    private String ticker;

    public Long getExpireTime() {
        return expireTime;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public String getIntent() {
        return intent;
    }

    public int getRequestCode() {
        return requestCode;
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

    public String getTicker() {
        return ticker;
    }

    @Override
    public String toString() {
        return "WatchNotificationContent{expireTime=" + expireTime + ", notifyType=" + notifyType + ", intent=" + intent + ", requestCode=" + requestCode + ", title=" + title + ", content=" + content + ", ringerMode=" + ringerMode + ", ticker=" + ticker + "}";
    }
}
