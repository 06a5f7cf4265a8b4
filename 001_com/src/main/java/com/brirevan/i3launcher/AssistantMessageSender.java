package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

/**
 * 把语音助手指令的处理结果发回语音助手：与助手发来指令的 com.brirevan.assistantapi.directive 相对的广播
 */
public class AssistantMessageSender implements MessageSender {

    static final String ACTION_MESSAGE = "com.brirevan.assistantapi.message";

    @Override
    public void sendMessage(Context context, String message, String code) {
        Intent intent = new Intent(ACTION_MESSAGE);
        intent.setPackage(ItemKind.PackageNames.VOICE_SEARCH_PACKAGE);
        intent.putExtra("assistantapi-message", message);
        intent.putExtra("assistantapi-code", code);
        context.sendBroadcast(intent);
    }
}
