package com.brirevan.contact.assistant.phonecall.message;

import com.brirevan.assistantapi.message.Payload;

/**
 * 语音助手指令负载：按号码打电话
 */
public class PhonecallByNumberPayload implements Payload {
}
