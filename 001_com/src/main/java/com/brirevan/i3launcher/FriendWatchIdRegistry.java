/*
 * Keeps one process-wide list of friend id strings and answers whether a contact is a friend. Each
 * method derives the key the same way: the friendWatchId when it is non-null, and the contact
 * server id otherwise. Empty keys are ignored. The list keeps duplicates, and each removal drops a
 * single occurrence.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.recentcall.module.bean.AddOrRemoveFriend;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class FriendWatchIdRegistry {
    /**
     * Created lazily by getInstance; compareAndSet lets one instance win when threads race, and
     * the losing one is discarded.
     */
    private static final AtomicReference<FriendWatchIdRegistry> INSTANCE = new AtomicReference<FriendWatchIdRegistry>();

    private List<String> friendWatchIds = new ArrayList<>();

    private FriendWatchIdRegistry(){}

    /**
     * 返回FriendWatchIdRegistry的实例（单例模式）
     */
    public static FriendWatchIdRegistry getInstance() {
        for (;;) {
            FriendWatchIdRegistry instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new FriendWatchIdRegistry();
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    /**
     * 添加好友
     */
    public void addFriend(AddOrRemoveFriend friend){
        if(friend == null || friendWatchIds == null){
            return;
        }
        String friendWatchId = null;
        // Only null falls back to the server id. An empty friendWatchId is chosen, isEmpty rejects
        // it, and nothing is added even when the server id is set.
        if(friend.getFriendWatchId() != null){
            friendWatchId = friend.getFriendWatchId();
        }else{
            friendWatchId = friend.getContactServerId();
        }
        if(TextUtils.isEmpty(friendWatchId)){
            return;
        }
        // Adding an id that is already present stores it again. A later removal takes away only
        // one copy, so containsContact stays true until every copy is gone.
        friendWatchIds.add(friendWatchId);
    }

    /**
     * 添加好友
     */
    public void addFriendWatchId(String friendWatchId){
        if(!TextUtils.isEmpty(friendWatchId) && friendWatchIds != null){
            friendWatchIds.add(friendWatchId);
        }
    }

    /**
     * 删除好友
     */
    public void removeFriend(AddOrRemoveFriend friend){
        if(friend == null || friendWatchIds == null){
            return;
        }
        String friendWatchId = null;
        if(friend.getFriendWatchId() != null){
            friendWatchId = friend.getFriendWatchId();
        }else{
            friendWatchId = friend.getContactServerId();
        }
        if(TextUtils.isEmpty(friendWatchId)){
            return;
        }
        friendWatchIds.remove(friendWatchId);
    }

    /**
     * 删除好友
     */
    public boolean removeContact(DbContact contact){
        // Returns false when the list is empty, the contact is null or the key is empty; otherwise
        // it reports whether a copy was removed.
        if(contact == null || CollectionUtils2.isEmpty(friendWatchIds)){
            return false;
        }
        String friendWatchId = null;
        if(contact.getFriendWatchId() != null){
            friendWatchId = contact.getFriendWatchId();
        }else{
            friendWatchId = contact.getContactServerId();
        }
        if(TextUtils.isEmpty(friendWatchId)){
            return false;
        }
        return friendWatchIds.remove(friendWatchId);
    }

    /**
     * 清除好友
     */
    public void clear(){
        if(friendWatchIds == null){
            return;
        }
        friendWatchIds.clear();
    }

    /**
     * 是否有好友
     */
    public boolean hasFriends(){
        return !CollectionUtils2.isEmpty(friendWatchIds);
    }

    /**
     * 是否包含contact
     */
    public boolean containsContact(DbContact contact){
        if(contact == null || friendWatchIds == null){
            return false;
        }
        String friendWatchId = null;
        if(contact.getFriendWatchId() != null){
            friendWatchId = contact.getFriendWatchId();
        }else{
            friendWatchId = contact.getContactServerId();
        }
        if(TextUtils.isEmpty(friendWatchId)){
            return false;
        }
        // List.contains compares with equals, so the ids must match exactly, case included.
        return friendWatchIds.contains(friendWatchId);
    }
}
