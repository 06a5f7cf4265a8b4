/*
 * Implements PowerSaveController for the watch: it uploads the battery level through
 * WatchInfoHttpServiceProxy, switches location reporting while charging, and enters or leaves
 * low-battery protection through the POWER_SAVE presenter from ModeManager. Every upload looks up
 * the local account from WatchAccountService at the time of the call. There are three upload
 * styles: a throttled fire-and-forget call with immediate retries, an unsubscribed Observable
 * handed to the caller, and a timed retry used when leaving low power. Private helpers record the
 * WiFi, Bluetooth and brightness state in InitSharedTool before changing it, so that the state can
 * be restored later.
 */
package com.brirevan.initservice.serve.helper;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.i3launcher.WatchAccountService;
import rx.functions.Action1;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.LocationManager2;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.SingletonRegistry;
import rx.functions.Func2;
import com.brirevan.i3launcher.PowerSaveController;
import com.brirevan.initservice.net.watch.bean.BatteryBean;
import com.brirevan.initservice.net.watch.proxy.WatchInfoHttpServiceProxy;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.powersave.IPowerSaveServicePresenter;
import com.brirevan.initservice.system.GpsUtil;
import com.brirevan.initservice.system.NetWorkUtil;
import com.brirevan.initservice.system.SwitchUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.system.NetworkUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.functions.Actions;

public class BatteryServiceImpl implements PowerSaveController{
    private static final String TAG = "BatteryServiceImpl";
    private Context context;

    /**
     * Static, so it is shared by all instances: true after chargingLocation and false after
     * endChargeingLocation, and each method changes it only when the network is up.
     */
    public static boolean isUploadChangeLocation = false;
    /** 上报电量的时间限制 */
    private static final long PUT_BATTERY_TIME_LIMIT = 30000;
    /**
     * curTime and lastTime form the 30 s throttle of putBattery(int); lastTime starts at 0, so a
     * first call passes.
     */
    private long curTime = 0;
    private long lastTime = 0;

    public BatteryServiceImpl(Context context){
        this.context = context.getApplicationContext();
    }

    /**
     * 上传手表电量
     * @param batteryPercent    电量百分比
     */
    @Override
    public synchronized boolean putBattery(final int batteryPercent){
        // The window restarts as soon as a call passes this check, before the network and account
        // checks. For example, a call at t=0 that fails for lack of network still blocks a call at
        // t=10 s, while a call at t=31 s goes through.
        curTime = System.currentTimeMillis();
        if(curTime - lastTime < PUT_BATTERY_TIME_LIMIT){  // 30s之内不处理重复上报电量
            Logger.debug(TAG, PUT_BATTERY_TIME_LIMIT + "ms之内不处理重复上报电量");
            return false;
        }else{
            lastTime = curTime;
        }
        
        Logger.info(TAG, "上传电量:" + batteryPercent);
        if (!NetworkUtils.isNetworkConnected(context)) {
            Logger.info(TAG, "The network is not available");
            return false;
        }

        DbWatchAccount watchAccount = SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount();
        if (null == watchAccount) {
            return false;
        }
        BatteryBean batteryBean = new BatteryBean(watchAccount.getWatchId(), batteryPercent);
        // Returns true once the upload has started, not when it succeeds; count 0 starts the retry
        // chain.
        putBattery(batteryBean, 0);
        return true;
    }

    /**
     * 上报电量失败 重试
     */
    private void retryPutBattery(BatteryBean bean, int count) {
        // The first upload uses 0, and each failure passes its own count here, so failures at 0,
        // 1, 2 and 3 lead to another try and the one at 4 stops: at most five requests, sent back
        // to back with no delay.
        if (count > 3) {
            return;
        }
        int finalRetryCount = count + 1;
        Logger.info(TAG, "retryPutBattery. finalRetryCount:" + finalRetryCount);
        putBattery(bean, finalRetryCount);
    }

    /**
     * 上传手表电量
     *
     * @param batteryPercent 电量百分比
     */
    @Override
    public Observable<String> putPowerSaveBattery(final int batteryPercent) {
        // Cold Observable: nothing is sent until the caller subscribes, and no scheduler is set
        // here. It skips the 30 s throttle and the retries, and a missing account emits the string
        // "localAccount null" instead of an error.
        return Observable.just(batteryPercent).flatMap(new Func1<Integer, Observable<String>>() {
            @Override
            public Observable<String> call(Integer integer) {
                DbWatchAccount watchAccount = SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount();
                if (null == watchAccount) {
                    return Observable.just("localAccount null");
                }
                BatteryBean batteryBean = new BatteryBean(watchAccount.getWatchId(), integer);
        return new WatchInfoHttpServiceProxy(context).updateBattery(batteryBean);
            }
        });
    }

    /**
     * 上传手表电量
     */
    private void putBattery(final BatteryBean bean, final int count) {
        // Each try builds a new proxy; onError hands the failed try's count to retryPutBattery,
        // and success only logs.
        new WatchInfoHttpServiceProxy(context).updateBattery(bean).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                Logger.info(TAG, "putBattery onCompleted");
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.info(TAG, "putBattery onError" + throwable.getMessage());
                retryPutBattery(bean, count);
            }

            @Override
            public void onNext(String message) {
                Logger.info(TAG, "putBattery 上传电量成功");
            }
        });
    }

    private void putBatteryExitLow(final int batteryLevel) {
        // Used when leaving low power; the account lookup is deferred until subscription, and a
        // null account is filtered out, so the chain completes without any upload.
        Observable.fromCallable(new Callable<DbWatchAccount>() {
            @Override
            public DbWatchAccount call() throws Exception {
                return SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount();
            }
        })
                .filter(new Func1<DbWatchAccount, Boolean>() {
                    @Override
                    public Boolean call(DbWatchAccount dbWatchAccount) {
                        return null != dbWatchAccount;
                    }
                })
                .flatMap(new Func1<DbWatchAccount, Observable<String>>() {
                    @Override
                    public Observable<String> call(DbWatchAccount dbWatchAccount) {
                        BatteryBean batteryBean = new BatteryBean(dbWatchAccount.getWatchId(), batteryLevel);
                        return new WatchInfoHttpServiceProxy(context).updateBattery(batteryBean);
                    }
                })
                .subscribeOn(Schedulers.io()).retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> errors) {
                        // Each failure is paired with 1 to 5 and resubscribes after 20 s, so there
                        // are up to six requests with about 100 s of waiting; a sixth failure
                        // finds the range finished, and in RxJava 1 a completed notifier ends the
                        // chain by completion, not through the error handler.
                        return errors.zipWith(Observable.range(1, 5), new Func2<Throwable, Integer, Integer>() {
                            @Override
                            public Integer call(Throwable throwable, Integer integer) {
                                Logger.info(TAG, "updateBattery 重试次数：" + integer + " , throwable = " + throwable.getMessage());
                                return integer;
                            }
                        }).flatMap(new Func1<Integer, Observable<? extends Long>>() {
                            @Override
                            public Observable<? extends Long> call(Integer integer) {
                                return Observable.timer(20, TimeUnit.SECONDS);
                            }
                        });
                    }
                }).subscribe(Actions.empty(), new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.error(TAG, "putBatteryExitLow()", throwable);
            }
        });
    }

    /**
     * 设置位置更新策略（充电过程中上传位置)
     */
    @Override
    public boolean chargingLocation(){
        // Without network it returns false and leaves both the flag and the location mode
        // unchanged.
        if (!NetworkUtils.isNetworkConnected(context)) {
            Logger.info(TAG, "The network is not available");
            return false;
        }
        isUploadChangeLocation = true;
        LocationManager2.getInstance(context).sendLocationStatus(12);
        return true;
    }

    @Override
    public boolean endChargeingLocation(){
        if (!NetworkUtils.isNetworkConnected(context)) {
            Logger.info(TAG, "The network is not available");
            return false;
        }
        isUploadChangeLocation = false;
        LocationManager2.getInstance(context).sendLocationStatus(102);
        return true;
    }

    /**
     * 低电量保护
     */
    @Override
    public void setWatchLowPower(boolean show, int level, boolean isCharge, Runnable runnable) {
        Logger.info(TAG, "setWatchLowPower：" + show);
        // The presenter does the actual mode switching; if it is missing, nothing happens at all,
        // not even the battery upload.
        IPowerSaveServicePresenter iPowerSaveModeService = (IPowerSaveServicePresenter) ModeManager.getInstance().getPresenter(Mode.POWER_SAVE);
        if(iPowerSaveModeService == null) {
            Logger.error(TAG, "iPowerSaveModeService is null");
            return;
        }
        DbWatchAccount dbWatchAccount = SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount();
        // With no local account it returns without logging or changing any mode.
        if (dbWatchAccount == null) {
            return;
        }
        //未开启电量保护时退出省电
        if (!SwitchUtil.isOpenSwitch(dbWatchAccount.getPowerLowProtectSwitch())) {
            // With protection switched off, show is ignored and the exit path runs: presenter
            // close, this class's close, then the battery upload with timed retries.
            Logger.debug(TAG, "预留电量开关为关闭");
            iPowerSaveModeService.closePowerSave(level);
            closePowerSave(level);
            putBatteryExitLow(level);
            return;
        }
        if (show) {
            // Only the open path receives isCharge and runnable; the runnable is handed to the
            // presenter, not run here.
            iPowerSaveModeService.openPowerSave(level, isCharge, runnable);
        } else {
            iPowerSaveModeService.closePowerSave(level);
            closePowerSave(level);
            putBatteryExitLow(level);
        }
    }

    @Override
    public synchronized void openPowerSave(int value, boolean isCharge, Runnable runnable){
    }

    @Override
    public synchronized void closePowerSave(int value){
    }

    /**
     * 返回低电量保护省电模式状态
     */
    @Override
    public boolean getPowerSaveMode() {
        // Read from a persistent system property that defaults to false, so an unset property
        // means the watch is not in power-save mode.
        return SystemProperties.getBoolean("persist.sys.setting_savepower", false);
    }

    /**
     * 设置网络状态
     *
     * @param isOpen 是否打开网络
     */
    private void setNetStatus(boolean isOpen) {
        // Acts only when the request fits the current mode: opening needs power save off and
        // closing needs it on; opening during power save, or closing outside it, only logs.
        boolean isSaveMode = getPowerSaveMode();
        boolean isMobileDataControl = SystemProperties.getBoolean("persist.sys.mobliedata.control", false);
        Logger.info(TAG, "PROPERTY_MOBILE_DATA_CONTROL=" + isMobileDataControl);
        if (isOpen && !isSaveMode) {
            Logger.debug(TAG, "开启网络");
            // When the mobile-data control property is true, opening leaves mobile data alone, but
            // closing still turns it off.
            if (!isMobileDataControl) {
                NetWorkUtil.setMobileDataEnabled(context, true);
            }
            // WiFi comes back only if setWiFiEnabled recorded it as on when it was turned off.
            if (InitSharedTool.isWifiSwitch(context)) {
                setWiFiEnabled(true);
            }
        } else if (!isOpen && isSaveMode) {
            Logger.debug(TAG, "关闭网络");
            NetWorkUtil.setMobileDataEnabled(context, false);
            setWiFiEnabled(false);
        } else {
            Logger.debug(TAG, "setNetStatus，enable" + isOpen + ", isSaveMode" + isSaveMode);
        }
    }

    /**
     * 设置一般状态
     *
     * @param isOpen 是否打开
     */
    private void setCommonStatus(boolean isOpen) {
        if (isOpen) {  // 退出省电模式
            // Example: at brightness 200, entering saves 200 and sets 70; exiting reads 200 first,
            // then setBrightness saves the current 70 and restores 200, so afterwards the stored
            // value is 70.
            int brightness = InitSharedTool.getBrightness(context);
            Logger.debug(TAG, "省电前保存的屏幕亮度：" + brightness);
            setBrightness(brightness);
            if (InitSharedTool.isBleSwitch(context)) {
                setBleEnabled(true);
            }
        } else { //进入省电模式
            // Entering turns off GPS and Bluetooth and dims the screen; exiting restores
            // brightness and, if it was on before, Bluetooth.
            setGPSEnabled(false);
            setBleEnabled(false);
            setBrightness(70);
        }
    }

    /**
     * 设置屏幕亮度
     */
    private void setBrightness(int brightness) {
        Logger.debug(TAG, "设置屏幕亮度为：" + brightness);
        try {
            // The current value is saved before the new one is written; if the setting is missing,
            // getInt throws, and neither the save nor the write happens.
            int curBrigness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            Logger.debug(TAG, "当前屏幕亮度：" + curBrigness);
            InitSharedTool.saveBrightness(context, curBrigness);
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Settings.SettingNotFoundException e) {
            Logger.debug(TAG, e);
        }
    }

    /**
     * 设置Wi-Fi
     *
     * @param isEnable 是否打开
     */
    private boolean setWiFiEnabled(boolean isEnable) {
        Logger.debug(TAG, "setWiFiEnabled：" + isEnable);
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // When disabling with persist.sys.close_wifi set, the property is reset to false and WiFi
        // is recorded as off; otherwise the saved switch records whether WiFi is on or turning on
        // right now, before it is changed.
        if (!isEnable && SystemProperties.getBoolean("persist.sys.close_wifi", false)) {

            SystemProperties.setBoolean("persist.sys.close_wifi", false);
            InitSharedTool.saveWifiSwitch(context, false);
        } else {
            int stateValue = mWifiManager.getWifiState();
            boolean res = stateValue == WifiManager.WIFI_STATE_ENABLED || stateValue == WifiManager.WIFI_STATE_ENABLING;
            InitSharedTool.saveWifiSwitch(context, res);
        }
        if(isEnable && mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED){
            // Registered before setWifiEnabled so the ENABLED broadcast is not missed; it starts
            // one scan and unregisters itself, and it stays registered if WiFi never reaches
            // ENABLED.
            context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                    if(state  == WifiManager.WIFI_STATE_ENABLED){
                        mWifiManager.startScan();
                        context.getApplicationContext().unregisterReceiver(this);
                    }
                }
            }, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        }
        // Returns the result of the WifiManager request, not the final WiFi state.
        return mWifiManager.setWifiEnabled(isEnable);
    }

    /**
     * 设置蓝牙
     */
    private void setBleEnabled(boolean isEnable) {
        Logger.debug(TAG, "setBleEnabled：" + isEnable);
            final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Same record-then-change pattern as setWiFiEnabled, using persist.sys.close_ble and
            // the adapter states ON and TURNING_ON.
            if (!isEnable && SystemProperties.getBoolean("persist.sys.close_ble", false)) {

                SystemProperties.setBoolean("persist.sys.close_ble", false);
                InitSharedTool.saveBleSwitch(context, false);
            } else {
                int stateValue = adapter.getState();
                boolean res = stateValue == BluetoothAdapter.STATE_ON || stateValue == BluetoothAdapter.STATE_TURNING_ON;
                InitSharedTool.saveBleSwitch(context, res);
            }
            if (isEnable) {
                adapter.enable();
            } else {
                adapter.disable();
            }
    }

    private void setGPSEnabled(boolean isEnable) {
        Logger.debug(TAG, "setGPSEnabled：" + isEnable);
        GpsUtil.setGPSModeEnable(context, isEnable);
    }

}
