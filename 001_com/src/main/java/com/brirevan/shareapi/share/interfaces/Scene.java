package com.brirevan.shareapi.share.interfaces;

/**
 * 分享场景（聊天、瞬间）
 */
public interface Scene {

    /**
     * 场景名，随请求传给目标应用
     */
    String getSceneName();
}
