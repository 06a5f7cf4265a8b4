package com.brirevan.i3launcher.assistant.trylaunchapp.message;

import com.brirevan.assistantapi.message.Payload;

/**
 * 语音助手指令负载：尝试执行一个动作（action 如 launch_action_video_call、launch_action_shutdown）
 */
public class TryLaunchAppPayload implements Payload {

    private String action;

    public String getAction() {
        return action;
    }
}
