/*
 * Base for the push connection states. PushContext attaches itself to a state and calls onEnter
 * and onLeave on each switch; these hooks log and notify NotifyManager. The default handlers
 * forward the host platform and package to the ImConnectApi listener and storage on
 * initialization. On disconnect they report the error, schedule a reconnect, return to the
 * context's initState and publish a disconnected status. Subclasses supply the connect,
 * connect-failure, net-state and ready handling and a state name.
 */
package com.brirevan.i3launcher;

import android.content.Intent;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.NotifyManager;
import com.brirevan.im.core.common.status.PushInfo;

/**
 * 基础的状态类。
 */
public abstract class PushBaseState implements PushStateHandler {

    private static final String TAG = LogTag.tag( "PushBaseState");

    /**
     * Null until attachContext runs, and the default handlers dereference it, so a state must be
     * attached before events reach it.
     */
    protected PushContext pushContext;

    void attachContext( PushContext pushContext) {
        this.pushContext = pushContext;
    }

    protected void onEnter() {
        Logger.debug( TAG, "push state into:" + getStateName());
        NotifyManager.getInstance().notifyPushStateInto( this);
    }

    protected void onLeave() {
        Logger.debug( TAG, "push state leave:" + getStateName());
        NotifyManager.getInstance().notifyPushStateLeave( this);
    }

    @Override
    public void onInitialize( Intent intent) {
        Logger.info( TAG, "hostPkgName:" + PushHostConfig.getHostPkg() + ", platform:" + PushHostConfig.getPlatform());

        pushContext.getListener().setPlatformType( PushHostConfig.getPlatform());
        pushContext.getListener().savePublicKey( PushHostConfig.getHostPkg());
        pushContext.getStorage().setPlatform( PushHostConfig.getPlatform());
    }

    @Override
    public void onInitDenied() {
        Logger.debug( TAG, "don't allow init");
    }

    /**
     * Schedules the reconnect before switching to initState and publishes the status last. The
     * null address and zero port make PushAction keep the previous server address.
     */
    @Override
    public void onDisconnected( Throwable th, int disconnectType) {
        pushContext.getListener().reportError( th);
        pushContext.getListener().scheduleReconnect( disconnectType);
        pushContext.switchState( pushContext.initState);
        pushContext.getListener().connectServerWithMode( null, null, 0, PushInfo.TCP_CONN_DISCONNECTED);

        if (th != null) {
            th.toString();
        }
    }

    @Override
    public void onStartConnect( String domain, String ip, int port) {
        Logger.info( TAG, "onStartConnect");
    }

    @Override
    public abstract void onConnected( boolean connectToNetwork, String domain, String ip, int port, long dnsUseTimeMs, long connectTimeMs);

    @Override
    public abstract void onConnectFailed(String domain, String ip, int port, Exception exception);

    @Override
    public abstract void onNetState( boolean netOn);

    @Override
    public void onNetOn() {

    }

    @Override
    public void onNetOff() {

    }

    @Override
    public void onDataIgnored() {
        Logger.info( TAG, "Don't do processing.");
    }

    @Override
    public void onPushReset() {

    }

    @Override
    public abstract void onStateReady();

    @Override
    public void onStatusIgnored() {
        Logger.info( TAG, "Don't do processing.");
    }

    /**
     * Delegates to resetConnection, which in PushAction reconnects only if no reconnect is
     * pending.
     */
    @Override
    public void onStop() {
        pushContext.getListener().resetConnection();
    }

    public abstract String getStateName();

}
