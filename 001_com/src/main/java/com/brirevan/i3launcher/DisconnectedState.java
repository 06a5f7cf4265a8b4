/*
 * Handles the unconnected phase. Entering it wipes the session UUID and encryption flag. A ready
 * or init-denied event starts a TCP connect to the listener's server config, but only after
 * checking that the device has network. A successful connect moves the context to connectingState
 * before reporting TCP_CONN_SUCCESS, while connect failures and network changes only ask the
 * listener to schedule a reconnect.
 */
package com.brirevan.i3launcher;

import android.content.Intent;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.utils.NetUtil;
import com.brirevan.im.core.push.store.entity.DBServerConfigEntity;

public class DisconnectedState extends PushBaseState {

    private static final String TAG = LogTag.tag("DisconnectedState");

    /**
     * 用于避免第一次用户无网络情况下，重复打印统计日志
     */
    private static boolean firstNoNetworkNotice = true;

    @Override
    public String getStateName() {
        return TAG;
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        pushContext.getListener().setStateClass(DisconnectedState.class);

        // Cleared so that data from the previous connection is not reused; ConnectedState sets
        // fresh values on its next entry.
        pushContext.getListener().setUuidBytes((byte[]) null);
        pushContext.getListener().setEncrypted(false);
    }

    @Override
    public void onInitialize(Intent intent) {
        super.onInitialize(intent);
    }

    @Override
    public void onConnected(boolean connectToNetwork, String domain, String ip, int port, long dnsUseTimeMs,
                            long connectTimeMs) {
        // The state switches before the status report, so the report runs while connectingState is
        // already current.
        pushContext.switchState(pushContext.connectingState);
        pushContext.getListener().connectServerWithMode(domain, ip, port,
                PushInfo.TCP_CONN_SUCCESS);
    }

    @Override
    public void onConnectFailed(String domain, String serverIp, int port, Exception error) {
        pushContext.getListener().scheduleReconnect(ReconnectManager.REASON_CONNECT_FAILED);
        pushContext.getListener().connectServerWithMode(domain, serverIp, port,
                PushInfo.TCP_CONN_FAILED);
    }

    @Override
    public void onDisconnected(Throwable th, int disconnectType) {
        Logger.warning(TAG, "don't allow onDisconnected");
    }

    @Override
    public void onStateReady() {
        // Any existing connection is cancelled before connectToServer runs, even when that method
        // then returns early for lack of network or config.
        pushContext.getListener().cancelConnection();
        connectToServer();
    }

    @Override
    public void onInitDenied() {
        Logger.info(TAG, "init start connect IM");
        connectToServer();
    }

    @Override
    public void onNetOn() {
        pushContext.getListener().scheduleReconnect(ReconnectManager.REASON_NET_OFF);
    }

    @Override
    public void onNetOff() {
        pushContext.getListener().scheduleReconnect(ReconnectManager.REASON_NET_ERROR);
    }

    @Override
    public void onNetState(boolean netOn) {
        Logger.info(TAG, "ignore heartbeatResponse.");
    }

    /**
     * Returns without connecting or scheduling anything when there is no network or no server
     * config. Otherwise it starts the connect and reports TCP_CONN_START with the same domain, IP
     * and port.
     */
    private void connectToServer() {
        boolean isConnectToNet = NetUtil.isConnectToNet(pushContext.getAppContext());
        if (!isConnectToNet) {
            Logger.warning(TAG, "net is off sure, don't need to reconnect.");
            if (firstNoNetworkNotice) {
                firstNoNetworkNotice = false;
                Logger.warning(TAG, "第一次因为无网络连接，导致不去连接im的操作，不埋点");
            }
            return;
        }
        DBServerConfigEntity serverConfig = pushContext.getListener().getServerConfig(pushContext
                .getAppContext());
        if (serverConfig == null) {
            Logger.error(TAG, "serverConfig is null.");
            return;
        }
        Logger.debug(TAG, "startConnect," + "serverConfig:" + serverConfig);
        pushContext.getListener().connectServer(serverConfig.getDomain(),
                serverConfig.getIp(), serverConfig.getPort());
        pushContext.getListener().connectServerWithMode(serverConfig.getDomain(), serverConfig.getIp(),
                serverConfig.getPort(), PushInfo.TCP_CONN_START);
    }

}
