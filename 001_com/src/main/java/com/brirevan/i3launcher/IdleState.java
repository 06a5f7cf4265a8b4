/*
 * Resting state of the heartbeat machine, which sends no heartbeat requests. On entry it clears
 * the shared heartbeat count and the heartbeat time. Screen-on, disconnect, result and command
 * events are only logged. onStart sets the params key to the current network tag. It then moves to
 * heartbeatState if the app is in the foreground with the screen on, and to tcpConnectState
 * otherwise.
 */
package com.brirevan.i3launcher;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.NetUtil;

/**
 * 空闲状态，不发送心跳请求
 *
 */
public class IdleState extends HeartState {
    private static final String TAG = LogTag.tag("IdleState");

    @Override
    protected void onEnterState() {
        super.onEnterState();
        resetHeartbeatCount();
        heartContext.getHeartParams().resetHeartbeatTime();
    }

    @Override
    public void onStart() {
          String networkTag = NetUtil.getNetworkTag(heartContext.getAppContext());
          // Set before the state change, so the entered state and any record lookup use the new
          // network's key.
          heartContext.getHeartParams().setKey(networkTag);
          Logger.info(TAG, "push logined successful,start heartbeat alarm,networkTag:" + networkTag);

        if (isAppActive()) {
            changeState(heartContext.heartbeatState, OUT_REASON_HEART_EXPIRY);
        } else {
            changeState(heartContext.tcpConnectState, OUT_REASON_TCP_CONNECT);
        }
    }

    /*
       * 处理屏幕点亮事件，空闲状态不发送心跳请求
       */
    @Override
    public void onStop() {
        Logger.debug(TAG, "screen on event happened,idleState don't send heartbeatRequest. ");
    }

    @Override
    public String getStateName() {
        return TAG;
    }

    /*
     * 处理tcp disconnect事件
     */
    @Override
    public void onTimeout(int disconnectedType) {
        Logger.debug(TAG, "tcp disconnect,disconnectedType: " + disconnectedType);
    }

    @Override
    public void onResult(boolean success, Exception ex) {
        Logger.warning(TAG, "Don't allow heartbeatResponse.");
    }

    /*
     * 处理msg response事件
     */
    @Override
    public void onCommand(int cmdType) {
        Logger.warning(TAG, "Should not msgResponse.");
    }


}
