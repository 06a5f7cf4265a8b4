/*
 * Handles the push state machine's registered phase. On entry, and whenever the network comes
 * back, it logs the device in with the stored registration id and token. A successful login moves
 * the context to its disconnectedState and reports PUSH_STATUS_LOGIN_SUCCESS. A failed login
 * reports PUSH_STATUS_LOGIN_FAILED, and server codes 3200 or 4200 also erase the registration and
 * move the context to connectingState. Connection events from the lower layer are only logged in
 * this state.
 */
package com.brirevan.i3launcher;

import android.content.Intent;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.push.task.ServerException;

/**
 * 已注册状态
 *          <p>
 * 进入该状态时调用{@link #deviceLogin()}登录<br />
 * <br /><br />
 * 特殊的处理点：<br />
 *      当收到{@link #onNetState(boolean)}网络可用通知的时候，需要重新调用一次登录请求<br />
 * */
public class RegisteredState extends PushBaseState {

    private static final String TAG = LogTag.tag("RegisteredState");

    @Override
    public String getStateName() {
        return TAG;
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        // Recorded before deviceLogin, so the listener already knows the active state when the
        // request is sent.
        pushContext.getListener().setStateClass(RegisteredState.class);
        deviceLogin();
    }

    /**
     * 请求登录接口
     *          <p> 注册成功，自动去登录</p>
     * */
    private void deviceLogin() {
        int id = pushContext.getStorage().getPlatform();
        PushContext.RegistInfo registInfo = pushContext.getStorage().loadRegistInfo();

        /* 注册信息为空则不登录 */
        if (registInfo == null) {
            Logger.warning(TAG, "registerInfo is null on registerSate,error!!!");
            return;
        }
        /* registerInfo已经返回，调接口登录 */
        pushContext.getListener().sendRequest(id, registInfo.registId, registInfo.registToken, new ResponseCallback() {
            @Override
            public void onFailure(Call2 call, Exception ex) {
                Logger.warning(TAG, "deviceLogin failed:" + ex);
                pushContext.getListener().connectServerWithMode(null, null, 0, PushInfo.PUSH_STATUS_LOGIN_FAILED);

                if (ex instanceof ServerException) {
                    ServerException codeEx = (ServerException) ex;

                    // 服务器返回 3200 或 4200 时清除注册信息并切换状态
                    if((codeEx.getCode() == 3200) ||
                            (codeEx.getCode() == 4200)){
                        Logger.warning(TAG,"registerInfo,remove registerInfo and switch to connectedState ");
                        pushContext.getStorage().clearRegistInfo();
                        pushContext.switchState(pushContext.connectingState);
                    }
                }
            }

            @Override
            public void onResponse(Call2 call, Response2 response) {
                Logger.info(TAG, "deviceLogin success.");
                // The state switch happens before the success status is reported to the listener.
                switchToConnectedState();
                pushContext.getListener().connectServerWithMode(null, null, 0, PushInfo.PUSH_STATUS_LOGIN_SUCCESS);
            }
        });

    }

    @Override
    public void onNetState(boolean netOn) {
        /** 网络可用 */
        if (netOn) {
            deviceLogin();
        }
    }

    /** 当前状态仍为已注册状态的时候才切换状态 */
    private void switchToConnectedState() {
        // Keeps a late success from overriding a state the context has already moved to, for
        // example after an earlier response or a 3200 failure.
        if (pushContext.getCurrentState() instanceof RegisteredState) {
            pushContext.switchState(pushContext.disconnectedState);
        }
    }

    @Override
    public void onInitialize(Intent intent) {
        super.onInitialize(intent);
    }

    /** 当前状态不处理 */
    @Override
    public void onConnected(boolean connectToNetwork, String domain, String ip, int port, long dnsUseTimeMs, long connectTimeMs) {
        // Ignored in this state; this event and the two below are only logged.
        Logger.error(TAG, "Don't allow onConnected.");
    }

    /** 当前状态不允许重连 */
    @Override
    public void onStateReady() {
        Logger.warning(TAG, "Don't allow reconnect.");
    }

    /** 不处理底层链接状态 */
    @Override
    public void onConnectFailed(String domain, String ip, int port, Exception e) {
        Logger.error(TAG, "Don't allow onConnectFailed.");
    }

}
