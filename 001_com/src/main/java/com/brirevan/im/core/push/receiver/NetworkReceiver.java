package com.brirevan.im.core.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

/**
 * 网络变化广播（动态注册）：区分网络连上、断开与切换到另一个网络（网络 id 改变）
 */
public class NetworkReceiver extends BroadcastReceiver {

    public interface NetworkChangeListener {
        void onNetworkConnected();

        void onNetworkIdChanged();

        void onNetworkDisconnected();
    }

    private final NetworkChangeListener listener;

    private boolean connected;

    private String networkId;

    public NetworkReceiver(NetworkChangeListener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            connected = info != null && info.isConnected();
            networkId = getNetworkId(cm);
        }
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // 注册时已经连上的网络也算作连上（手机上注册时粘性广播带来的是当前网络状态）
        if (connected && listener != null) {
            listener.onNetworkConnected();
        }
    }

    private static String getNetworkId(ConnectivityManager cm) {
        Network network = cm.getActiveNetwork();
        return network == null ? null : network.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean nowConnected = info != null && info.isConnected();
        String nowId = getNetworkId(cm);
        boolean wasConnected = connected;
        String lastId = networkId;
        connected = nowConnected;
        networkId = nowId;
        if (listener == null) {
            return;
        }
        if (nowConnected && !wasConnected) {
            listener.onNetworkConnected();
        } else if (!nowConnected && wasConnected) {
            listener.onNetworkDisconnected();
        } else if (nowConnected && nowId != null && !nowId.equals(lastId)) {
            listener.onNetworkIdChanged();
        }
    }
}
