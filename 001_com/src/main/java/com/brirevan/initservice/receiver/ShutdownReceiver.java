/*
 * Reacts to the system shutdown broadcast by running a fixed series of steps on the main thread.
 * It sets a shared shutdown flag, asks for protocol data, updates the power on/off state, records
 * a battery detail, and syncs preference storage. It then reports the shutdown to the server when
 * a network is available, and saves the current bind status to a file. The report uses a system
 * setting as a handshake: 0 while the request is pending, 1 once it ends or after three seconds.
 */
package com.brirevan.initservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.initservice.auth.bigdata.AuthBigData;
import com.brirevan.initservice.net.watch.proxy.ShutDownStatusHttpProxy;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.longbattery.service.ILongBatteryServicePresenter;
import com.brirevan.initservice.serve.impl.poweroff.PowerOffServiceImpl;
import com.brirevan.initservice.util.FileUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.FolderManager;
import com.brirevan.utils.system.NetworkUtils;

/**
 * 处理关机相关行为
 *
 */
public class ShutdownReceiver extends BroadcastReceiver {
    private static final String TAG = "ShutdownReceiver";
    private static final String FILE_LAST_BINDSTATUS = "last_bindstatus";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // All handling is posted to the main thread; onReceive returns without waiting.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                realHandAsync(context, intent);
            }
        });
    }

    private void realHandAsync(Context context, Intent intent) {
        // Null intents and empty actions are ignored, and so is any action other than
        // ACTION_SHUTDOWN.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (Intent.ACTION_SHUTDOWN.equals(action)) {
            // Set first so that other code reading AuthBigData sees the shutdown before the
            // remaining steps run.
            AuthBigData.isShuttingDown = true;
            saveProtocolData(context);
            setPowerOnOff(context);
            insertBatteryDetail();
            // 关机保存SharedPreferences文件
            syncSpFile(context);
            postShutDownStatus(context);
            saveBindingState();
        }// end if, ACTION_SHUTDOWN
    }

    private void postShutDownStatus(final Context context) {
        // Offline devices skip the report entirely, so the setting is not changed in that case.
        if (!NetworkUtils.isNetworkConnected(context)) {
            Logger.debug(TAG, "网络未连接，不上报关机状态");
            return;
        }
        // Set to 0 before the request. Whichever comes first (completion, error or the 3000 ms
        // timer) sets it back to 1.
        Settings.System.putInt(context.getContentResolver(), "xtc_shutdown", 0);
        new ShutDownStatusHttpProxy(context)
                .postShutDownStatus(WatchUtil.getWatchId())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Settings.System.putInt(context.getContentResolver(), "xtc_shutdown", 1);
                        Logger.debug(TAG, "关机状态上报完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Settings.System.putInt(context.getContentResolver(), "xtc_shutdown", 1);
                        Logger.error(TAG, "关机状态上报错误", e);
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
        // Scheduled regardless of the request outcome, so it also fires after a quick reply and
        // writes 1 again.
        RxUtils.runAfterMain(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "3秒还没返回结果，关机");
                Settings.System.putInt(context.getContentResolver(), "xtc_shutdown", 1);
            }
        }, 3000L);
    }

    private void setPowerOnOff(Context context) {
        Logger.info(TAG, "更新开关机设置");
        PowerOffServiceImpl.getInstance().shutDown();
    }

    private void syncSpFile(Context context) {

        Logger.info(TAG, "sync mmkv file");
        InitSharedTool.syncPrefs(context);
        InitSharedTool.reportMmkvException(context, true);
    }

    private void insertBatteryDetail() {
        ILongBatteryServicePresenter longBatteryService
                = (ILongBatteryServicePresenter) ModeManager.getInstance()
                .getPresenter(Mode.LONG_BATTERY_MODE);
        // The cast assumes the presenter registered for LONG_BATTERY_MODE implements
        // ILongBatteryServicePresenter.
        longBatteryService.insertBatteryDetail(false, false, false, true);
    }

    private void saveProtocolData(Context context) {
        Intent intent = new Intent();
        intent.setAction("action_pull_protocol_data");
        intent.addFlags(20971520);
        context.sendBroadcast(intent);
    }

    /**
     * 保存当前绑定状态至记录文件
     */
    private static void saveBindingState() {
        // Defaults to false when the property is unset; the file receives the text "true" or
        // "false".
        boolean isBinded = SystemProperties.getBoolean("persist.sys.bindstatus", false);
        FileUtil.writeTxtToFile(String.valueOf(isBinded), FolderManager.getInstance().getFactoryResetBackPath(),
                FILE_LAST_BINDSTATUS);
    }
}
