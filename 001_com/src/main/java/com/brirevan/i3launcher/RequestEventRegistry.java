package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.httplib.constant.HttpRequestEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络请求的公共信息：按请求 uuid 记录的耗时事件，以及请求头用到的手表信息（存到 sp）
 */
public class RequestEventRegistry {
    private static final String PREFS_NAME = "http_watch_info";
    private static final RequestEventRegistry INSTANCE = new RequestEventRegistry();

    private final Map<String, HttpRequestEvent> events = new ConcurrentHashMap<>();

    private RequestEventRegistry() {
    }

    public static RequestEventRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * 没有为该 uuid 登记事件时返回 null
     */
    public HttpRequestEvent getEvent(String uuid) {
        return uuid == null ? null : events.get(uuid);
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
