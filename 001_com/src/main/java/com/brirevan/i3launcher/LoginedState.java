package com.brirevan.i3launcher;

import com.brirevan.im.core.common.LogTag;

/**
 * Final state after login. Entering it triggers the login callback on the listener, which starts
 * the heartbeat; connect and reconnect events are rejected here.
 */
public class LoginedState extends PushBaseState {

    private static final String TAG = LogTag.tag("LoginedState");

    @Override
    public String getStateName() {
        return TAG;
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        pushContext.getListener().setStateClass(LoginedState.class);
        pushContext.getListener().triggerLogin();
    }

    @Override
    public void onConnected(boolean connectToNetwork, String domain, String ip, int port, long dnsUseTimeMs,
                            long connectTimeMs) {
        Logger.error(TAG, "Don't allow onConnected.");
    }

    @Override
    public void onStateReady() {
        Logger.warning(TAG, "Don't allow reconnect.");
    }

    @Override
    public void onConnectFailed(String domain, String serverIp, int port, Exception error) {
        Logger.error(TAG, "Don't allow onConnectFailed.");
    }

    @Override
    public void onNetState(boolean netOn) {
        Logger.info(TAG, "ignore heartbeatResponse.");
    }
}
