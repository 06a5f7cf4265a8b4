/*
 * Declares the connection-side operations a push client exposes. They cover connect timing and
 * server config lookup; opening, cancelling and resetting the TCP connection with status reports;
 * public-key, encrypted-data, register, connect, login and tagged requests, each taking a
 * ResponseCallback for the reply; the session UUID and encryption flag; and reconnect scheduling.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.im.core.push.store.entity.DBServerConfigEntity;

public interface ImConnectApi {

    long getConnectedTime();

    DBServerConfigEntity getServerConfig(Context context);

    void onReconnectAlarm();

    void setStateClass(Class<?> clazz);

    void savePublicKey(String pkgName);

    void connectServer(String domain, String ip, int port);

    /**
     * status is a connect-progress code; DisconnectedState passes PushInfo TCP_CONN_START,
     * TCP_CONN_SUCCESS and TCP_CONN_FAILED.
     */
    void connectServerWithMode(String domain, String ip, int port, int status);

    void sendConnectRequest(String businessId, String businessToken, long registId, ResponseCallback interceptor);

    void reportError(Throwable error);

    void setEncrypted(boolean isEncrypted);

    void setUuidBytes(byte[] uuidBytes);

    void sendEncryptedData(byte[] data, ResponseCallback interceptor);

    void sendPublicKeyRequest(ResponseCallback interceptor);

    void setPlatformType(int platformType);

    void sendRegistRequest(int platformType, ResponseCallback interceptor);

    void onRegistSuccess(long registId, String registToken);

    void sendLoginRequest(String businessId, String businessToken, long registId, ResponseCallback interceptor);

    void cancelConnection();

    void triggerLogin();

    /**
     * DisconnectedState passes the public ReconnectManager REASON_ constants here.
     */
    void scheduleReconnect(int reason);

    void resetConnection();

    void onTlvError();

    void onNetError();

    void sendRequest(int tag, long registId, String registToken, ResponseCallback interceptor);

}
