package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 网络请求的公共信息：请求头用到的手表信息（存到 sp）
 */
public class RequestEventRegistry {
    private static final String PREFS_NAME = "http_watch_info";
    private static final RequestEventRegistry INSTANCE = new RequestEventRegistry();

    private RequestEventRegistry() {
    }

    public static RequestEventRegistry getInstance() {
        return INSTANCE;
    }

    public void saveWatchInfo(Context context, String watchId, String bindNumber, String innerModel, String openId) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("watchId", watchId)
                .putString("bindNumber", bindNumber)
                .putString("innerModel", innerModel)
                .putString("openId", openId)
                .apply();
    }
}
