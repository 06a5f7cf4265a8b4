package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 语音助手指令处理结果的消息发送者
 */
public interface MessageSender {

    /**
     * @param message 提示文本
     * @param code    结果码
     */
    void sendMessage(Context context, String message, String code);
}
