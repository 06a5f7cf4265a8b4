/*
 * Handler registered for push type 30; handle accepts the message and does nothing with it.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.watch.dispatch.ImThirdMessageData;

public class JumpH5MessageHandler extends ThirdMessageHandler {
    private static final String logTag = LogTag.tag("JumpH5MessageHandler");

    @Override
    public void handle(Context context, ImThirdMessageData message) {
        // 不做处理
    }
}
