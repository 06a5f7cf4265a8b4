package com.brirevan.i3launcher;

/**
 * 推送注册信息就绪回调
 */
public interface ReadyCallback {

    void onReady();
}
