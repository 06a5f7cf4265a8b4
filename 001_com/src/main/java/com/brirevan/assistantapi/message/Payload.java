package com.brirevan.assistantapi.message;

/**
 * 指令负载的公共类型，各指令的负载类实现它，并通过 PayloadConfig 按 命名空间+名称 注册
 */
public interface Payload {
}
