package com.brirevan.clockwidget.module.upgrade.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 描述 :接收软件更新的广播类
 *
 */
public class UpgradeReceiver extends BroadcastReceiver {

    private static final String TAG = "UpgradeReceiver";
    private static final String EMPTY = "";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
