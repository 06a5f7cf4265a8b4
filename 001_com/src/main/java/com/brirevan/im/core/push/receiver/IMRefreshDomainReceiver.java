package com.brirevan.im.core.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * IM 服务器地址刷新广播（动态注册）：IP 需要重新解析，或服务器端口变更（extra "port"）
 */
public class IMRefreshDomainReceiver extends BroadcastReceiver {

    public static final String ACTION_REFRESH_IP = "com.brirevan.im.action.REFRESH_IP";

    public static final String ACTION_REFRESH_PORT = "com.brirevan.im.action.REFRESH_PORT";

    public static final String EXTRA_PORT = "port";

    public interface RefreshListener {
        void onIpRefresh();

        void onPortRefresh(int newPort);
    }

    private final RefreshListener listener;

    public IMRefreshDomainReceiver(RefreshListener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REFRESH_IP);
        filter.addAction(ACTION_REFRESH_PORT);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || intent == null) {
            return;
        }
        if (ACTION_REFRESH_IP.equals(intent.getAction())) {
            listener.onIpRefresh();
        } else if (ACTION_REFRESH_PORT.equals(intent.getAction())) {
            listener.onPortRefresh(intent.getIntExtra(EXTRA_PORT, 0));
        }
    }
}
