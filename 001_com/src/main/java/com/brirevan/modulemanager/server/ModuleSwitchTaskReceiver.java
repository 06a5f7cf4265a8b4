/*
 * Receives two broadcast actions, a scheduled module-switch alarm and a server configuration
 * update, and answers both by enabling the registry's ModuleSwitchManager. onReceive passes the
 * context and intent to handleAction through RxUtils.runOnMain. handleAction picks the case from
 * the action string, then calls fetchAsyncModuleSwitch with force set to true. Any other action is
 * only logged.
 */
package com.brirevan.modulemanager.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ModuleSwitchManager;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.SingletonRegistry;

/**
 * 模块开关随机调度
 */
public class ModuleSwitchTaskReceiver extends BroadcastReceiver {

    private static final String TAG = "ModuleSwitchReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                handleAction(context, intent);
            }
        });
    }

    private void handleAction(Context context, Intent intent) {
        String action = intent.getAction();
        // The action must not be null, because a switch on a null String throws
        // NullPointerException.
        assert action != null;
        Logger.debug(TAG, "action:" + action);

        switch (action) {
            case "com.brirevan.launcher.action.module_switch_alarm":
                Logger.info(TAG, "随机时间请求全网开关");
                fetchAsyncModuleSwitch(context, true);
                break;
            case "com.brirevan.http.action.conf_update":
                Logger.debug(TAG, "服务器配置更新: uri = " + intent.getData());
                fetchAsyncModuleSwitch(context, true);
                break;
            default:
                Logger.debug(TAG, "action is not register");
                break;
        }
    }

    public void fetchAsyncModuleSwitch(Context context, boolean force) {
        Logger.info(TAG, "getAsyncModuleSwitch force:" + force);
        // force goes straight through as the enabled flag, and both callers pass true.
        SingletonRegistry.get(ModuleSwitchManager.class).setEnabled(force);
    }
}
