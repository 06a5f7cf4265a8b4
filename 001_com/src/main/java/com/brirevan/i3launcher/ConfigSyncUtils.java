/*
 * Keeps locally stored IoT device configuration and per-model text configuration in step with a
 * server. Device config sync reads the stored config version, fetches data through
 * IotDeviceHttpClient, and writes it to IotDeviceInfoDao and BindDeviceDao. It then records the
 * returned version and sync time in GuideSharedPrefs, fills DeviceInfoCache by model, and reports
 * completion to ConfigTaskManager. Text config sync requests text entries for the models of bound
 * devices, or for one given model, and stores them in IotTextConfigDao. A wake-up alarm broadcasts
 * an action to trigger the next text sync about twelve hours later.
 */
package com.brirevan.i3launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.business.iot.bean.DbIotDeviceInfo;
import com.brirevan.business.iot.bean.resp.ResponseConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ConfigSyncUtils {

    private static final String TAG = "SyncConfigUtils";

    /**
     * 绑定新设备后同步设备配置：经 ConfigTaskManager 排队，与其它配置同步串行执行（同 IotDeviceLauncher）
     */
    public static void syncBindConfig(Context context) {
        ConfigTaskManager.getInstance(context).dispatchTask(GuideSharedPrefs.getConfigDbVersion(context));
    }

    /**
     * Fetches device config newer than the stored version; the empty, success and error paths each
     * end in ConfigTaskManager.finishTask().
     */
    public static void syncDeviceConfig(Context context) {

        RxUtils.runOnMain(new Runnable() {

            @Override
            public void run() {
                // The version is read when the runnable runs, not when the method is called, so it
                // reflects any sync that finished in between.
                int version = GuideSharedPrefs.getConfigDbVersion(context);
                //获取绑定设备配置信息
                IotDeviceHttpClient httpClient = new IotDeviceHttpClient(context);
                httpClient.getDeviceConfig(version).subscribe(new Action1<ResponseConfig>() {

                    /** {@inheritDoc}*/
                    @Override
                    public void call(ResponseConfig responseConfig) {
                        onConfigResponse(responseConfig);
                    }

                    public void onConfigResponse(ResponseConfig configResponse) {
                        // A null response or an empty device list leaves the stored version and
                        // sync time unchanged, so the next sync asks again from the same version.
                        if (configResponse == null || CollectionUtils3.isEmpty(configResponse.getIotDevices())) {
                            Logger.debug(TAG, "call: IotTask getDeviceConfig is null");
                            ConfigTaskManager.getInstance(context).finishTask();
                            return;
                        }

                        List<DbIotDeviceInfo> iotDeviceList = configResponse.getIotDevices();
                        // Device rows are inserted before updateDeviceInfo() runs on the bound
                        // devices.
                        IotDeviceInfoDao.getInstance(context).insertBatch(iotDeviceList);
                        BindDeviceDao.getInstance(context).updateDeviceInfo();

                        Logger.debug(TAG, "call: IotTask getDeviceConfig success version =["
                                + configResponse.getVersion() + "]");
                        // The new version is stored only after both DAO writes; if either throws,
                        // the old version stays and a later sync requests the same data again.
                        GuideSharedPrefs.setConfigDbVersion(context, configResponse.getVersion());
                        GuideSharedPrefs.setSyncConfigTime(context, System.currentTimeMillis());

                        // Each device is also cached by model; two devices with the same model go
                        // through cacheIotDeviceInfo under one key.
                        for (DbIotDeviceInfo dbIotDeviceInfo : iotDeviceList) {
                            DeviceInfoCache.cacheIotDeviceInfo(dbIotDeviceInfo.getModel(),
                                    dbIotDeviceInfo);
                        }
                        ConfigTaskManager.getInstance(context).finishTask();
                    }

                },e -> {
                    // Errors are only logged, but finishTask() is still called.
                    Logger.error(TAG, "call: IotTask error", e);
                    ConfigTaskManager.getInstance(context).finishTask();
                });
            }
        });

    }

    /**
     * Requests text config for the distinct models of all bound devices; nothing goes to
     * ConfigTaskManager, and errors or empty results are only logged or ignored.
     */
    public static void syncDeviceTextConfig(Context context) {
        RxUtils.runOnMain(() -> {
            IotDeviceHttpClient httpClient = new IotDeviceHttpClient(context);
            List<DbBindDevice> bindDevices = BindDeviceDao.getInstance(context).queryDistinctModels();
            // With no bound devices no request is made.
            if (CollectionUtils3.isEmpty(bindDevices)) {
                Logger.info(TAG, "syncDeviceTextConfig: IotTask deviceModels is empty");
                return;
            }
            List<String> deviceModels = new ArrayList<>();

            // Devices with an empty or null model are skipped, so the request carries only
            // non-empty model names.
            for (DbBindDevice bindDevice : bindDevices) {
                if (!TextUtils.isEmpty(bindDevice.getModel())) {
                    deviceModels.add(bindDevice.getModel());
                }
            }
            Logger.debug(TAG, "syncDeviceTextConfig: models=" + deviceModels.toString());
            httpClient.getTextConfigByModel(deviceModels)
                    .subscribeOn(Schedulers.io())
                    .subscribe(deviceTextConfigs -> {
                        // An empty or null result leaves stored text config untouched.
                        if (CollectionUtils3.isEmpty(deviceTextConfigs)) {
                            return;
                        }
                        Logger.debug(TAG, "getTextConfigByModel: " + deviceTextConfigs);

                        IotTextConfigDao.getInstance().insertBatch(deviceTextConfigs);
                    }, e -> {
                        Logger.error(TAG, "throwable: ", e);
                    });
        });
    }

    /**
     * Single-model form of the text sync; an empty or null model returns at once without a
     * request.
     */
    public static void syncTextConfigForModel(Context context, String model) {
        if(TextUtils.isEmpty(model)) {
            return;
        }

        RxUtils.runOnMain(() -> {
            IotDeviceHttpClient httpClient = new IotDeviceHttpClient(context);
            List<String> deviceModels = new ArrayList<>();
            deviceModels.add(model);
            Logger.debug(TAG, "syncDeviceTextConfig: models=" + deviceModels.toString());
            httpClient.getTextConfigByModel(deviceModels)
                    .subscribeOn(Schedulers.io())
                    .subscribe(deviceTextConfigs -> {
                        if (CollectionUtils3.isEmpty(deviceTextConfigs)) {
                            return;
                        }
                        Logger.debug(TAG, "getTextConfigByModel: " + deviceTextConfigs);

                        IotTextConfigDao.getInstance().insertBatch(deviceTextConfigs);
                    }, e -> {
                        Logger.error(TAG, "throwable: ", e);
                    });
        });
    }

    /**
     * Delay example: 12 h is 43,200,000 ms, and nextInt(1,800,000) adds 0 to 1,799,999 ms, so the
     * alarm fires between 12 h and just under 12 h 30 min from now.
     */
    public static void scheduleTextSync(Context context) {
        // 在 [12h, 12h+30min) 内随机触发
        long delayMs = TimeUnit.HOURS.toMillis(12)
                + new Random().nextInt((int) TimeUnit.MINUTES.toMillis(30));
        long triggerAt = System.currentTimeMillis() + delayMs;

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("xtc.iot.action.SYNC_TEXT");
        // Request code 0 and the same action give an equal PendingIntent on each call, so cancel()
        // removes the alarm set by an earlier call and only one stays pending.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (am != null) {
            am.cancel(pi);
            // RTC_WAKEUP：确保设备休眠时也能唤醒执行
            am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
        }
    }

}
