/*
 * Receives friend add and remove broadcasts, packs the contact server id and friend watch id from
 * the extras into an AddOrRemoveFriend, and hands it to the shared FriendWatchIdRegistry instance.
 * A boolean extra selects whether the registry adds or removes the friend.
 */
package com.brirevan.recentcall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.FriendWatchIdRegistry;
import com.brirevan.recentcall.module.bean.AddOrRemoveFriend;

/**
 * Des : 好友的删除和添加监听接收器
 */
public class FriendAddOrRemoveReceiver extends BroadcastReceiver {

    /**
     * 好友添加或删除动作
     */
    public static final String ACTION_FRIEND_DEAL = "com.brirevan.xws.friend.deal";
    /**
     * 是加好友还是删除好友的字段
     */
    public static final String EXTRA_IS_ADD_FRIEND = "isAddFriend";
    /**
     * contact的服务器id
     */
    public static final String EXTRA_CONTACT_SERVER_ID = "contactServerId";
    /**
     * 好友的watchId
     */
    public static final String EXTRA_FRIEND_WATCH_ID = "friendWatchId";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_FRIEND_DEAL.equals(intent.getAction())) {
            // A missing isAddFriend extra defaults to false, so a broadcast without it is treated
            // as a removal.
            boolean isAddFriend = intent.getBooleanExtra(EXTRA_IS_ADD_FRIEND, false);
            // Either id extra may be absent, in which case null is passed on to the registry
            // unchanged.
            String contactServerId = intent.getStringExtra(EXTRA_CONTACT_SERVER_ID);
            String friendWatchId = intent.getStringExtra(EXTRA_FRIEND_WATCH_ID);
            AddOrRemoveFriend addOrRemoveFriend = new AddOrRemoveFriend(contactServerId, friendWatchId);

            if (isAddFriend) {
                // 添加好友
                FriendWatchIdRegistry.getInstance().addFriend(addOrRemoveFriend);
            } else {
                // 删除好友
                FriendWatchIdRegistry.getInstance().removeFriend(addOrRemoveFriend);
            }
        }
    }
}
