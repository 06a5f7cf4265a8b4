package com.brirevan.i3launcher.assistant.media.message;

import com.brirevan.assistantapi.message.Payload;

/**
 * 语音助手指令负载：媒体控制（action 如 audio_action_play、audio_action_next）
 */
public class MediaControlPayload implements Payload {

    private String action;

    public String getAction() {
        return action;
    }
}
