package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.smartpowersave.heat.net.ISmartPowerSaveHttp;
import com.brirevan.smartpowersave.heat.net.bean.SpsUserSettingRequestBean;

import rx.schedulers.Schedulers;

/**
 * 账户初始化完成后（SpsReceiver）：从服务器取回该手表的智能续航用户设置，保存开关并按它初始化智能续航
 */
public class AccountInitManager {

    private static final String TAG = "AccountInitManager";

    private static volatile AccountInitManager instance;

    private final Context appContext;
    private final HttpClient httpClient;

    private AccountInitManager(Context context) {
        appContext = context.getApplicationContext();
        httpClient = new HttpClient(appContext);
    }

    public static AccountInitManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountInitManager.class) {
                if (instance == null) {
                    instance = new AccountInitManager(context);
                }
            }
        }
        return instance;
    }

    public void init() {
        httpClient.createService(ServerUrls.getBaseUrl(appContext), ISmartPowerSaveHttp.class)
                .getUserSetting(new SpsUserSettingRequestBean(WatchUtil.getWatchId()))
                .map(new ResponseMapper<>())
                .subscribeOn(Schedulers.io())
                .subscribe(userBean -> {
                    Logger.info(TAG, "getUserSetting: " + userBean.getSmartPowerSaveSwitch());
                    SpsUtil.setUserSwitch(appContext, userBean.getSmartPowerSaveSwitch() == 1);
                    SpsInitManager.getInstance(appContext).init();
                }, error -> Logger.error(TAG, "getUserSetting failed", error));
    }
}
