package com.brirevan.shareapi.share.sharescene;

import com.brirevan.shareapi.share.interfaces.Scene;

/**
 * 分享到聊天
 */
public class Chat implements Scene {

    public static final String NAME = "chat";

    /** 可选择的好友类型 */
    private int friendType;

    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    public int getFriendType() {
        return friendType;
    }

    @Override
    public String getSceneName() {
        return NAME;
    }
}
