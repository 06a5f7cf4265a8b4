package com.brirevan.i3launcher;

import android.net.Network;

import com.brirevan.im.core.common.listener.OnConnectListener;
import com.brirevan.im.core.common.listener.OnDataListener;

import java.io.IOException;

/**
 * 长连接：建立/断开 TCP 连接，写入 TLV 数据，回调连接状态与收到的数据
 */
public interface ConnectionHost {

    void setConnectTimeout(int connectTimeout);

    long getConnectedDuration();

    long getConnectedTime();

    void setNetwork(Network network);

    Network getNetwork();

    boolean isTrafficOverThreshold();

    void connectAsync(String domain, String ip, int port);

    boolean shouldBindToNetwork();

    void disconnect(int type);

    void write(byte[] tlvBytes) throws IOException;

    boolean isConnected();

    String getConnectedDomain();

    String getConnectedIp();

    int getConnectedPort();

    void setOnConnectListener(OnConnectListener connectListener);

    void setOnDataListener(OnDataListener dataListener);

    void setHeartContext(HeartContext context);

    long getHeartbeatInterval();
}
