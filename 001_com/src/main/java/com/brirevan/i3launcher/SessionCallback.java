/*
 * Declares a callback told when a session starts and when it ends.
 */
package com.brirevan.i3launcher;

import com.brirevan.dataservice.api.domain.Session;

/**
 * 功能数据返回接口
 */
public interface SessionCallback {
    void onSessionStart(Session session);

    void onSessionEnd(Session session);
}
