/*
 * Mutable value object describing a video-chat event: an action code, a device type code, an
 * account id and a short-number flag. Action and type are plain ints meant to take the constants
 * declared here, and nothing checks them. The three-argument constructor leaves isShortNumber
 * false.
 */
package com.brirevan.common.resource.base;

/**
 * * <p>
 * * <b>@description</b>
 * * <p>视频聊天事件
 *
 */
public class VideoChatEvent {
    public static final int ACTION_ADD_MISS_CALL = 0;

    public static final int ACTION_SUB_MISS_CALL = 1;

    public static final int ACTION_START_VIDEO_CHAT_TIME_OUT = 2;

    /**
     * Same value as ACTION_VIDEO_CHAT_MODULE, so both codes arrive as 3 and compare equal.
     */
    public static final int ACTION_MODULE_SWITCH_CHANGE = 3;

    public static final int ACTION_VIDEO_CHAT_MODULE = 3;

    public static final int ACTION_VIDEO_CHAT_FRIEND_MODULE = 4;

    public static final int ACTION_VIDEO_CHAT_FRIEND_FUN = 5;


    /**
     * Negative so that an idle state stays distinct from the phone type 0 and the watch type 1.
     */
    public static final int TYPE_IDLE = -1;

    public static final int TYPE_PHONE = 0;

    public static final int TYPE_WATCH = 1;

    private int action;
    private int type;
    private String accountId;
    private boolean isShortNumber;

    public VideoChatEvent(String accountId, int action, int type) {
        this.action = action;
        this.type = type;
        this.accountId = accountId;
    }

    /**
     * Same as the three-argument form, but also sets the short-number flag.
     */
    public VideoChatEvent(String accountId, int action, int type, boolean isShortNumber) {
        this.action = action;
        this.type = type;
        this.accountId = accountId;
        this.isShortNumber = isShortNumber;
    }


    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isShortNumber() {
        return isShortNumber;
    }

    public void setShortNumber(boolean shortNumber) {
        isShortNumber = shortNumber;
    }

    @Override
    public String toString() {
        // Wraps accountId in single quotes, so a null id prints as 'null' and an empty id as ''.
        return "VideoChatEvent{" +
                "action=" + action +
                ", type=" + type +
                ", accountId='" + accountId + '\'' +
                ", isShortNumber=" + isShortNumber +
                '}';
    }
}
