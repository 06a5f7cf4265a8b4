package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.smartpowersave.heat.net.ISmartPowerSaveHttp;
import com.brirevan.smartpowersave.heat.net.bean.SpsUserSettingPushCallbackBean;

import rx.schedulers.Schedulers;

/**
 * 手机端推送的智能续航设置：保存用户开关并按新开关重新初始化智能续航，再向服务器回执本次设置
 */
public class SmartPowerSaveManager {

    private static final String TAG = "SmartPowerSaveManager";

    private static volatile SmartPowerSaveManager instance;

    private final Context appContext;
    private final HttpClient httpClient;

    private SmartPowerSaveManager(Context context) {
        appContext = context.getApplicationContext();
        httpClient = new HttpClient(appContext);
    }

    public static SmartPowerSaveManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SmartPowerSaveManager.class) {
                if (instance == null) {
                    instance = new SmartPowerSaveManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * @param smartPowerSaveSwitch 1 开启，其它为关闭
     */
    public void setSwitch(int smartPowerSaveSwitch) {
        boolean on = smartPowerSaveSwitch == 1;
        Logger.info(TAG, "setSwitch: " + on);
        SpsUtil.setUserSwitch(appContext, on);
        SpsInitManager.getInstance(appContext).init();
    }

    /**
     * 回执服务器：手表已收到并应用本次设置
     */
    public void updateSetting(SpsUserSettingPushCallbackBean callbackBean) {
        httpClient.createService(ServerUrls.getBaseUrl(appContext), ISmartPowerSaveHttp.class)
                .spsPushCallback(callbackBean)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> Logger.info(TAG, "updateSetting callback: " + result),
                        error -> Logger.error(TAG, "updateSetting callback failed", error));
    }
}
