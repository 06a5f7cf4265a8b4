package com.brirevan.headset.entity;

/**
 * 策略 2540 的扩展配置：支持的耳机 MAC 前缀，逗号分隔
 */
public class HeadsetExtra {

    private String prefixs;

    public String getPrefixs() {
        return prefixs;
    }
}
