package com.brirevan.contact.assistant.phonecall.message;

import com.brirevan.assistantapi.message.Payload;

/**
 * 语音助手指令负载：从候选联系人中选择被叫
 */
public class SelectCalleePayload implements Payload {
}
