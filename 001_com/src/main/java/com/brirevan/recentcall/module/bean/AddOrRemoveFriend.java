/*
 * Holds, without setters, a contact's server id and a friend's watch id as the payload of one add
 * or remove friend operation.
 */
package com.brirevan.recentcall.module.bean;

/**
 * [添加或删除好友模型]
 */
public class AddOrRemoveFriend {
    /**
     * contact的服务器watchId
     */
    private String contactServerId;
    /**
     * 好友的watchId
     */
    private String friendWatchId;

    public AddOrRemoveFriend(String contactServerId, String friendWatchId) {
        this.contactServerId = contactServerId;
        this.friendWatchId = friendWatchId;
    }

    public String getContactServerId() {
        return contactServerId;
    }

    public String getFriendWatchId() {
        return friendWatchId;
    }

    @Override
    public String toString() {
        // The printed label is AddNewFriend for both adds and removes.
        return "AddNewFriend{" +
            "contactServerId='" + contactServerId + '\'' +
            ", friendWatchId='" + friendWatchId + '\'' +
            '}';
    }
}
