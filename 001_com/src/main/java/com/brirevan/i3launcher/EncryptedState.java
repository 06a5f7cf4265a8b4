/*
 * Registers the device with the server once the session is set up. If registration info is already
 * stored, it moves on at once; otherwise it sends a register request for the stored platform type.
 * A successful response is saved, the state is switched, and only then is the listener told the
 * new registration id and token. A failed request leaves the state unchanged, and a later net-on
 * event sends the request again.
 */
package com.brirevan.i3launcher;

import android.content.Intent;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.response.entity.RegistResponseEntity;

public class EncryptedState extends PushBaseState {

    private static final String TAG = LogTag.tag("EncryptedState");

    @Override
    public String getStateName() {
        return TAG;
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        pushContext.getListener().setStateClass(EncryptedState.class);

        PushContext.RegistInfo registInfo = pushContext.getStorage().loadRegistInfo();
        Logger.info(TAG, "registInfo:" + registInfo);
        if (registInfo != null) {
            switchToNextState();
        } else {
            // 向服务端进行注册操作，存储已经注册成功的标志
            requestRegist();
        }
    }

    private void requestRegist() {
        int platformType = pushContext.getStorage().getPlatform();
        pushContext.getListener().sendRegistRequest(platformType, new ResponseCallback() {
            @Override
            public void onFailure(Call2 call, Exception error) {
                // No retry or state change happens here; recovery depends on onNetState(true).
                Logger.warning(TAG, "action regist failed.", error);
            }

            @Override
            public void onResponse(Call2 call, Response2 response) {
                RegistResponseEntity registEntity = (RegistResponseEntity) response.getData();
                long registId = registEntity.getRegistId();
                String registToken = registEntity.getRegistToken();
                Logger.info(TAG, "deviceRegist success:" + registEntity);
                // Saved before switching, so the next state and later entries of this state find
                // the stored info.
                pushContext.getStorage().saveRegistInfo(registId, registToken);
                switchToNextState();
                pushContext.getListener().onRegistSuccess(registId, registToken);
            }
        });
    }

    private void switchToNextState() {
        // Uses instanceof rather than identity, so any current EncryptedState instance lets a late
        // response advance to reconnectState.
        if (pushContext.getCurrentState() instanceof EncryptedState) {
            pushContext.switchState(pushContext.reconnectState);
        }
    }

    @Override
    public void onNetState(boolean netOn) {
        if (netOn) {
            requestRegist();
        }
    }

    @Override
    public void onInitialize(Intent intent) {
        super.onInitialize(intent);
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
}
