/*
 * Fallback handler for third-party push types that have no registered handler: it logs a warning
 * and drops the message.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.watch.dispatch.ImThirdMessageData;

public class EmptyMessageHandler extends ThirdMessageHandler {

    private static final String logTag = LogTag.tag("EmptyMessageHandler");

    @Override
    public void handle(Context context, ImThirdMessageData message) {
        Logger.warning(logTag, "handle don't care third push type.");
    }
}
