/*
 * Keeps one static session id per process. getSessionId builds it lazily. clearSessionId drops it
 * so the next read makes a new one, and refreshSessionId replaces it at once.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

/**
 * 获取每次启动app场景的唯一id
 */
public class SessionAgent {
    private final static String TAG = "SessionAgent";
    private static String sessionId;

    /**
     * 清除sessionId
     */
    public static void clearSessionId() {
        if (DebugConfig.enabled) {
            Logger.info("life", "清除sessionId");
        }
        sessionId = null;
    }

    /**
     * 获取sessionId，为空时先刷新
     */
    public static String getSessionId() {
        // TextUtils.isEmpty treats null and an empty string alike, so a cleared id is rebuilt here
        // before it is returned.
        if (TextUtils.isEmpty(sessionId)) {
            refreshSessionId();
        }
        return sessionId;
    }

    public static void refreshSessionId() {
        if (DebugConfig.enabled) {
            Logger.verbose(TAG, "refresh session Id");
        }
        // The current time in millis joined by an underscore to a generated UUID, so two refreshes
        // in the same millisecond still differ by the UUID part.
        sessionId = System.currentTimeMillis() + "_" + DeviceInfo3.generateUuid();
    }

    private SessionAgent() {
    }
}
