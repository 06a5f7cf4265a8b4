/*
 * Runs the handshake after a connection is up. On entry it makes a fresh UUID, gives it to the
 * listener and encrypts it with the stored RSA public key; when no key is stored, it first fetches
 * one from the server and saves it. Every callback path ends in switchToNextState, which acts only
 * while this object is still the current state. A server error 5200 on the encrypted send clears
 * the stored key and restarts the fetch, which then sends the UUID again. Connect, reconnect and
 * heartbeat events are only logged here.
 */
package com.brirevan.i3launcher;

import android.content.Intent;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.response.entity.PublicKeyResponseEntity;
import com.brirevan.im.core.common.utils.UUIDUtil;
import com.brirevan.im.core.push.task.ServerException;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConnectedState extends PushBaseState {
    private static final String TAG = LogTag.tag("ConnectedState");
    /**
     * Set on every entry in onEnter; sendEncryptedUuid encrypts this value, so it must not run
     * before onEnter.
     */
    private byte[] uuidBytes;

    @Override
    public String getStateName() {
        return TAG;
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        pushContext.getListener().setStateClass(ConnectedState.class);

        uuidBytes = UUIDUtil.getUUID().getBytes();
        pushContext.getListener().setUuidBytes(uuidBytes);

        //向服务端请求RSA公钥
        String publicKey = pushContext.getStorage().getRsaPublicKey();
        // A null or empty stored key triggers a fetch. The fetch's success path calls
        // sendEncryptedUuid itself, so both branches end in the same send.
        if (publicKey == null || publicKey.length() == 0) {
            requestPublicKey();
        } else {
            sendEncryptedUuid();
        }
    }

    private void requestPublicKey() {
        pushContext.getListener().sendPublicKeyRequest(new ResponseCallback() {
            @Override
            public void onFailure(Call2 call, Exception error) {
                Logger.warning(TAG, "action get public key failed, just switch to EncryptedSate.", error);
                switchToNextState();
            }

            @Override
            public void onResponse(Call2 call, Response2 response) {
                PublicKeyResponseEntity responseEntity = (PublicKeyResponseEntity) response.getData();
                byte[] publicKeyBytes = responseEntity.getPublicKey();
                if (publicKeyBytes == null || publicKeyBytes.length == 0) {
                    // An empty key is neither saved nor used; the state advances unencrypted.
                    switchToNextState();
                    return;
                }

                Logger.info(TAG, "get publickey success, publicKeyBytes:" + Arrays.toString(publicKeyBytes));
                // The key is stored without its PEM markers and whitespace. sendEncryptedUuid
                // reads it back from storage rather than using this local value.
                String publicKeyStr = convertPublicKey(publicKeyBytes);
                Logger.info(TAG, "get publickey success, publicKeyStr:" + publicKeyStr);
                pushContext.getStorage().saveRsaPublicKey(publicKeyStr);
                sendEncryptedUuid();
            }
        });
    }

    /**
     * Expects the bytes to contain both the BEGIN and END PUBLIC KEY markers. It keeps only the
     * text between them and removes every whitespace character, so a PEM body split over several
     * lines becomes one continuous Base64 string.
     */
    private String convertPublicKey(byte[] publicKeyBytes) {
        String publicKeyWithHeader = new String(publicKeyBytes);
        int startIndex = publicKeyWithHeader.indexOf("-----BEGIN PUBLIC KEY-----") + "-----BEGIN PUBLIC KEY-----".length();
        int endIndex = publicKeyWithHeader.indexOf("-----END PUBLIC KEY-----");
        String plainPublicKey = publicKeyWithHeader.substring(startIndex, endIndex);

        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(plainPublicKey);
        return m.replaceAll("");
    }

    private void sendEncryptedUuid() {
        String publicKey = pushContext.getStorage().getRsaPublicKey();
        // The stored key string is passed as its raw bytes, and the UUID bytes set in onEnter are
        // the plaintext.
        byte[] encrypyData = RSAUtil.encryptWithPublicKeyBase64(uuidBytes, publicKey.getBytes());
        pushContext.getListener().sendEncryptedData(encrypyData, new ResponseCallback() {
            @Override
            public void onFailure(Call2 call, Exception error) {
                // The encrypted flag is cleared on every failure, including the 5200 retry path,
                // so it stays false until a later send succeeds.
                pushContext.getListener().setEncrypted(false);
                if (error instanceof ServerException) {
                    int errorCode = ((ServerException) error).getCode();
                    // 5200 为服务端上传的 RSA 公钥过期
                    if (errorCode == 5200) {
                        pushContext.getStorage().clearRsaPublicKey();
                        requestPublicKey();
                        Logger.info(TAG, "publicKey expire.");
                        return;
                    }
                }
                Logger.warning(TAG, "encrypt failed:", error);
                switchToNextState();
            }

            @Override
            public void onResponse(Call2 call, Response2 response) {
                Logger.info(TAG, "encrypt success.");
                pushContext.getListener().setEncrypted(true);
                switchToNextState();
            }
        });
    }

    private void switchToNextState() {
        // Callbacks can arrive after another event has moved the context on; the identity check
        // keeps a late response from switching states.
        if (pushContext.getCurrentState() == this) {
            pushContext.switchState(pushContext.connectedState);
        }
    }

    @Override
    public void onInitialize(Intent intent) {
        super.onInitialize(intent);
    }

    @Override
    public void onConnected(boolean connectToNetwork, String domain, String ip, int port, long dnsUseTimeMs,
                            long connectTimeMs) {
        Logger.warning(TAG, "Don't allow onConnected.");
    }

    @Override
    public void onNetState(boolean netOn) {
        Logger.info(TAG, "ignore heartbeatResponse.");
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
