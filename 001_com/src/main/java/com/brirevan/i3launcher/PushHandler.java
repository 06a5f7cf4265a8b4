/*
 * Abstract push handler base: it keeps the PushInfoManager given at construction as session,
 * subclasses implement handle, and reset does nothing unless overridden.
 */
package com.brirevan.i3launcher;

import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.response.PushResponse;

/**
 * 推送消息handler
 *
 */
public abstract class PushHandler {

    protected PushInfoManager session;

    protected PushHandler(PushInfoManager api) {
        session = api;
    }

    protected void reset() {

    }

    public abstract void handle(PushRequest pushRequest, PushResponse response);
}
