/*
 * Callbacks for one device's connection lifecycle: connect start, result with start time and cost,
 * failure with its exception, and disconnection with a retry count.
 */
package com.brirevan.im.core.common.listener;

/**
 *
 * 监听一台设备的连接状态
 */
public interface OnConnectListener {
    void onConnected(boolean success, final String host, String ip, int port, long connectStartTime, long connectCost);

    void onDisconnected(final Throwable reason, final int retry);

    void onStartConnect(String host, String ip, int port);

    void onConnectFailed(String host, String ip, int port, Exception exception);
}
