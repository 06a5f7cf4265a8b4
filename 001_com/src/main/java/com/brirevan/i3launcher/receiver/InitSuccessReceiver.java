/*
 * Runs launcher setup when the init-success broadcast arrives. A lazily created shared instance is
 * registered for that action, and onReceive passes the work to RxUtils.runOnMain.
 * handleInitSuccess loads the bigdata cache. If the stored software version is 0 or below the
 * system version code, it treats the boot as an upgrade, which sends a Wi-Fi service request and
 * refreshes charge play. On every init success it then checks watch binding and the server
 * language setting.
 */
package com.brirevan.i3launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.i3launcher.BigdataCacheUtil;
import com.brirevan.i3launcher.ChargePlayManager;
import com.brirevan.i3launcher.LanguageSyncManager;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.NodeApnServiceImpl;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.ServiceStarter;
import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.initservice.system.SystemVersionUtil;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 初始化成功广播
 */
public class InitSuccessReceiver extends BroadcastReceiver {
    private static final String TAG = "InitSuccessReceiver";
    private static final int REQUEST_TYPE_WIFI = 10;
    /**
     * Holds the single shared receiver; getInstance fills it once, and unregister reads it.
     */
    private static final AtomicReference<InitSuccessReceiver> instance = new AtomicReference<>();

    /**
     * Lazy creation without locks. If another thread wins compareAndSet, the loop runs again and
     * returns the winner's instance, so every caller gets the same object and the losing copy is
     * discarded.
     */
    public static InitSuccessReceiver getInstance() {
        for (;;) {
            final InitSuccessReceiver current = instance.get();
            if (current != null) {
                return current;
            }

            final InitSuccessReceiver created = new InitSuccessReceiver();
            if (instance.compareAndSet(null, created)) {
                return created;
            }
        }
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter("com.brirevan.initservice.action.INIT_SUCCESS"));
    }

    /**
     * Unregisters the shared instance rather than this one. With no shared instance yet, it
     * returns without touching the context.
     */
    public void unregister(Context context) {
        InitSuccessReceiver initSuccessReceiver = instance.get();
        if(initSuccessReceiver == null) {
            return;
        }
        context.unregisterReceiver(initSuccessReceiver);
    }

    @Override public void onReceive(final Context context, Intent intent) {
        if(intent == null) {
            Logger.error(TAG, "intent == null");
            return;
        }
        String action = intent.getAction();
        if(action == null) {
            Logger.error(TAG, "action == null");
            return;
        }
        if("com.brirevan.initservice.action.INIT_SUCCESS".equals(action)) {

            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    handleInitSuccess(context);
                }
            });
        }
    }

    protected void handleInitSuccess(final Context context) {
        // 埋点缓存获取
        BigdataCacheUtil.initBigdataCache(context);
        // 启动之前记录的软件版本号
        int oldSoftVersion = LauncherPrefs.getSoftVersion(context);
        // Example: a stored 0, or a stored 100 against a system code of 101, takes the upgrade
        // branch; a stored 101 against 101 logs a normal boot.
        if(oldSoftVersion == 0 || oldSoftVersion < SystemVersionUtil.getSystemVerisonCode()) {
            Logger.warning(TAG, "当前是ota升级开机，oldVersion" + oldSoftVersion + "PropertiesUtil.getSystemVerisonCode()" + SystemVersionUtil.getSystemVerisonCode());
            sendWifiRequest(context);
            ChargePlayManager.getInstance(context).refresh();
        } else {
            Logger.info(TAG, "当前是正常开机");
        }
        // These two steps run on every init success, in either version branch.
        checkWatchBinding(context);
        LanguageSyncManager.getInstance().checkLanguageSettingOnServer(context, true);
    }

    /**
     * 判断当前手表是否绑定
     */
    private void checkWatchBinding(Context context) {
        boolean watchBindStatus = WatchDataBase.getWatchBindStatus(context);
        Logger.info(TAG, "watchBindStatus:"+watchBindStatus);
        if (!watchBindStatus) {
            // 若未绑定，再次尝试获取APN文件
            NodeApnServiceImpl.getInstance(context).loadApnNodes();
        }
    }

    private void sendWifiRequest(Context context) {
        Intent intent = new Intent("com.brirevan.setting.action.WiFiService");
        // setPackage makes the service intent explicit to the settings app, which startService
        // requires on Android 5.0 and later.
        intent.setPackage("com.brirevan.setting");
        intent.putExtra("request_type", REQUEST_TYPE_WIFI);
        ServiceStarter.startServiceSafely(context, intent);
    }
}
