/*
 * Forwards push messages to a single listener held in a static field, so one listener serves the
 * whole process. setPushDataListener installs or replaces it, and dispatchPushData passes each
 * message to it on the calling thread, or logs a warning and drops the message when no listener is
 * set.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.core.app.listener.OnPushDataListener;
import com.brirevan.im.core.common.LogTag;

/**
 * 消息传输类
 */
public class MessageTransfer {

    private static final String TAG = LogTag.tag("MessageTransfer");

    private static OnPushDataListener pushDataListener;

    public static void setPushDataListener(OnPushDataListener pushDataListener) {
        MessageTransfer.pushDataListener = pushDataListener;
    }

    /**
     * 分发数据
     * @param message
     */
    public static void dispatchPushData(Context context, PushMessage message) {
        if (pushDataListener != null) {
            Logger.info(TAG, "transfer data:" + message);
            pushDataListener.onPushData(message);
        } else {
            Logger.warning(TAG, "transfer pushDataListener is null.");
        }
    }

}
