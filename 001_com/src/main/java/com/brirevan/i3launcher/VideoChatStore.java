/*
 * Saves and reads one string id under a fixed key through SharedManager, with the fallback
 * supplied by the caller.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

public class VideoChatStore {
    /**
     * Changing this key string leaves ids saved under the old one unread.
     */
    private static final String TAG_UUID = "video_chat_iteracts_uuid";

    public static String getVideoChatInteractsUuid(Context context, String def){
        return SharedManager.getInstance(context).getString(TAG_UUID,def);
    }

    public static void saveVideoChatInteractsUuid(Context context, String uuid){
        SharedManager.getInstance(context).saveString(TAG_UUID,uuid);
    }
}
