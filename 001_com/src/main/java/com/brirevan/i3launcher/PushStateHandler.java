package com.brirevan.i3launcher;

import android.content.Intent;

/**
 * 推送长连接状态事件，由当前状态处理
 */
public interface PushStateHandler {

    void onInitialize(Intent intent);

    void onInitDenied();

    void onStateReady();

    void onStartConnect(String domain, String ip, int port);

    void onConnected(boolean connectToNetwork, String domain, String ip, int port, long dnsUseTimeMs, long connectTimeMs);

    void onConnectFailed(String domain, String ip, int port, Exception exception);

    void onDisconnected(Throwable th, int disconnectType);

    void onNetState(boolean netOn);

    void onNetOn();

    void onNetOff();

    void onDataIgnored();

    void onStatusIgnored();

    void onPushReset();

    void onStop();
}
