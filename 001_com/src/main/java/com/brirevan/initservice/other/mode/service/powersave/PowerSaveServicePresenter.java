/*
 * Decides whether the device should be in a power-saving mode, and switches the hardware into or
 * out of it. openPowerSave runs the entry checks on an IO thread and reports the result through
 * preparedToRun, which stores the shouldRun flag and asks ModeManager to re-check Mode.POWER_SAVE.
 * handleRun then applies the result: it sets a system property, changes brightness, Bluetooth,
 * GPS, mobile data and Wi-Fi, and broadcasts the change. The broadcast receiver and the
 * module-switch listener register in the constructor and feed back into the same flag and the
 * static caches.
 */
package com.brirevan.initservice.other.mode.service.powersave;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.AvailableTimeUtil;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.ModuleSwitchManager;
import com.brirevan.i3launcher.ModuleSwitchListener;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.WatchAccountService;
import rx.Completable;
import rx.Observable;
import rx.Subscriber;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.schedulers.Schedulers;
import com.brirevan.initservice.behavior.BehaviorEvent;
import com.brirevan.initservice.net.watch.bean.PushToWatch;
import com.brirevan.initservice.net.watch.proxy.MsgPushHttpServiceProxy;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.base.BaseModeServicePresenter;
import com.brirevan.initservice.provider.watch.ProviderNotifyServe;
import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.system.GpsUtil;
import com.brirevan.initservice.system.NetWorkUtil;
import com.brirevan.initservice.system.SwitchUtil;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.concurrent.Callable;

import rx.functions.Actions;

public class PowerSaveServicePresenter extends BaseModeServicePresenter<IPowerSaveServiceView> implements
        ModuleSwitchListener, IPowerSaveServicePresenter {
    /**预留电量模式切换的广播*/
    public static final String ACTION_POWER_SAVE_CHANGE = "xtc.setting.action.POWER_SAVE_CHANGE";
    public static final String POWER_SAVE_MODE = "power_save_mode";
    /**
     * Caches the level parsed by getPowerSavingLevel. Being static, it is shared by every instance
     * and is read only once per process.
     */
    public volatile static Integer sLowLevel;
    /**
     * Caches the feature switch for module 2488. isNewVersion fills it lazily, and
     * onModuleSwitchChanged overwrites it whenever that module changes.
     */
    public volatile static Boolean sSwitch;
    /**
     * Written only by preparedToRun and read by checkModeRunCondition, so ModeManager sees the
     * last decision made.
     */
    private boolean shouldRun;
    private BroadcastReceiver mWifiStateReceiver;

    public PowerSaveServicePresenter(Context context, IPowerSaveServiceView iBaseView) {
        super(context, iBaseView);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_POWER_SAVE_CHANGE);
        // Field initializers run before the rest of the constructor body, so broadcastReceiver is
        // already non-null here.
        context.registerReceiver(broadcastReceiver, intentFilter);
        int[] modules = new int[]{2488};
        SingletonRegistry.get(ModuleSwitchManager.class).registerModules(modules, this); //注册模块开关监听
    }

    @Override
    public String initTAG() {
        return "[pws]PowerSaveServicePresenter";
    }

    @Override
    public boolean checkModeRunCondition() {
        //是否可以执行该模式的标记
        return shouldRun;
    }

    @Override
    public void handleRun(boolean shouldRun) { //进入预留电量
        Logger.info(TAG, "预留电量禁用状态 : " + shouldRun);
        SystemProperties.setBoolean("persist.sys.setting_savepower", shouldRun);
        // The arguments are inverted: entering (shouldRun true) passes false, which turns GPS and
        // Bluetooth off and sets brightness to 70; leaving passes true, which restores the saved
        // brightness and Bluetooth state.
        setCommonStatus(!shouldRun);
        setNetStatus(shouldRun);

        ProviderNotifyServe.dealOnPowerSavingChangeNotify(getContext(), shouldRun);
        // Broadcasts the same action that the constructor's receiver listens for, so the extra is
        // fed back into preparedToRun.
        Intent intent = new Intent(ACTION_POWER_SAVE_CHANGE);
        intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        intent.putExtra(POWER_SAVE_MODE, shouldRun);
        getContext().sendBroadcast(intent);
    }

    @Override
    public int getPowerSavingLevel() {
        // Once set, the cached value is returned without reading the feature switch again.
        if (sLowLevel != null) {
            return sLowLevel;
        }
        String value = FeatureSwitch2.getString(getContext(), 2488, "");
        // An empty or non-numeric string falls back to BATTERY_POWER_SAVING. For example, "15"
        // gives 15, while "abc" logs the exception and uses the default.
        if(!TextUtils.isEmpty(value)){
            try{
                sLowLevel = Integer.parseInt(value);
            }catch (NumberFormatException exception){
                exception.printStackTrace();
                sLowLevel = BatteryHelper.BATTERY_POWER_SAVING;
            }
        }else{
            sLowLevel = BatteryHelper.BATTERY_POWER_SAVING;
        }
        return sLowLevel;
    }

    @Override
    public boolean isNewVersion(){
        if (sSwitch == null) {
            sSwitch = FeatureSwitch2.getBoolean(getContext(), 2488, false);
        }
        return sSwitch;
    }

    private void setNetStatus(boolean isPowerSaving) { //设置网络状态
        boolean isDataForbiddenEnable = SystemProperties.getBoolean("persist.sys.mobliedata.control", false);
        Logger.info(TAG, "PROPERTY_MOBILE_DATA_CONTROL=" + isDataForbiddenEnable);
        // On exit, mobile data is re-enabled only if the data-control property is false, and Wi-Fi
        // only if the saved switch says it was on before entry. On entry, both are forced off with
        // no condition.
        if (!isPowerSaving) {
            Logger.debug(TAG, "开启网络");
            if (!isDataForbiddenEnable) {//解除移动网络禁用
                NetWorkUtil.setMobileDataEnabled(getContext(), true);
            }
            if (InitSharedTool.isWifiSwitch(getContext())) {//开启wifi
                setWiFiEnabled(true);
            }
        } else {
            Logger.debug(TAG, "关闭网络");
            NetWorkUtil.setMobileDataEnabled(getContext(), false);
            setWiFiEnabled(false);
        }
    }

    private void setWiFiEnabled(boolean isEnable) {
        Logger.debug(TAG, "setWiFiEnabled：" + isEnable);
        WifiManager mWifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // When disabling and the close_wifi property is set, that flag is cleared and Wi-Fi is
        // recorded as off. Otherwise the current state is recorded, with ENABLING counted as on,
        // so a later exit restores what the user had.
        if (!isEnable && SystemProperties.getBoolean("persist.sys.close_wifi", false)) {
            SystemProperties.setBoolean("persist.sys.close_wifi", false);
            InitSharedTool.saveWifiSwitch(getContext(), false);
        } else {
            int wifiState = mWifiManager.getWifiState();
            boolean isWifiOn = wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING;
            InitSharedTool.saveWifiSwitch(getContext(), isWifiOn);
        }

        // The receiver is a one-shot: once the state reaches ENABLED it starts a scan, unregisters
        // itself and nulls the field. The null check keeps more than one registration from piling
        // up while enabling is still pending.
        if (isEnable && mWifiStateReceiver == null && mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            // wifi 开启的时候，注册 WiFi 状态广播接收器，当wifi开启的时候执行扫描操作
            mWifiStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                    if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                        mWifiManager.startScan();
                        context.getApplicationContext().unregisterReceiver(this);//注销
                        mWifiStateReceiver = null;
                    }
                }
            };
            getContext().getApplicationContext().registerReceiver(mWifiStateReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        }
        // Runs after the state is saved, so the saved value reflects Wi-Fi before this change.
        mWifiManager.setWifiEnabled(isEnable);
    }

    //region 开启和关闭预留电量
    @Override
    public void openPowerSave(int triggerBehaviorType, boolean isOpenLongBattery, final Runnable runnable) {
        // When the long-battery flag is false, the mode is marked not to run without reading the
        // account.
        if (!isOpenLongBattery) {
            Logger.warning(TAG, "adb 关闭了预留电量功能");
            preparedToRun(false);
            return;
        }

        // Everything from here on runs on Schedulers.io, so preparedToRun and the behavior events
        // are called off the main thread.
        Observable.fromCallable(new Callable<DbWatchAccount>() {
            @Override
            public DbWatchAccount call() throws Exception {
                return SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount();
            }
        })
                .filter(dbWatchAccount -> {
                    // A missing account stops the chain silently: no event is sent and
                    // preparedToRun is not called.
                    if (dbWatchAccount == null) {
                        return false;
                    }

                    if (!isOpenAPPLowPower(dbWatchAccount)) {
                        Logger.debug(TAG, "app 关闭了预留电量功能");
                        BehaviorEvent.enterPowerSaveEvent(getContext(), false, triggerBehaviorType);
                        preparedToRun(false);
                        return false;
                    }
                    return true;
                })
                .filter(dbWatchAccount -> {
                    if (SystemProperties.getBoolean("persist.sys.watchlossstatus", false)) {
                        Logger.debug(TAG, "手表挂失状态，不进入省电");
                        preparedToRun(false);
                        return false;
                    }
                    return true;
                })
                .filter(dbWatchAccount -> {
                    // Entry is refused in long-battery mode or when smart power save is on, and
                    // each refusal resets the flag to false.
                    if (ModeManager.getInstance().getCurrentMode() == Mode.LONG_BATTERY_MODE) {
                        Logger.debug(TAG, "手表处于长续航模式，不进入省电");
                        preparedToRun(false);
                        return false;
                    }

                    if (WatchDataBase.getSmartPowerSaveStatus(getContext())) {
                        Logger.debug(TAG, "手表处于智能续航模式，不进入省电");
                        preparedToRun(false);
                        return false;
                    }
                    return true;
                })
                .filter(dbWatchAccount -> {
                    // Reaching this filter always commits to entry, even with no network. The
                    // network check only decides whether the phone is notified.
                    Logger.debug(TAG, "openPowerSave");
                    BehaviorEvent.enterPowerSaveEvent(getContext(), true, triggerBehaviorType);
                    preparedToRun(true);
                    return NetWorkUtil.isNetworkAvailable(getContext());
                })
                .flatMap(dbWatchAccount -> { //给手机端发消息说手表进入了预留电量
                    PushToWatch pushToWatch = new PushToWatch();
                    pushToWatch.setWatchId(dbWatchAccount.getWatchId());
                    pushToWatch.setType(38);//上报手表预留电量状态
                    String data;
                    // Adds availableTime only when module 2488's feature switch is on.
                    if (FeatureSwitch2.getBoolean(getContext(), 2488, false)) {
                        data = "{\"type\":10,\"createTime\":" + System.currentTimeMillis() + ",\"availableTime\":" + AvailableTimeUtil.getAvailableTime() + "}";
                    } else {
                        data = "{\"type\":10,\"createTime\":" + System.currentTimeMillis() + "}";
                    }
                    Logger.debug(TAG, data);
                    pushToWatch.setData(data);
                    return new MsgPushHttpServiceProxy(getContext()).pushMsg(pushToWatch);
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "pushMsg onCompleted");
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "openPowerSave()", e);
                    }

                    @Override
                    public void onNext(String s) {
                        Logger.debug(TAG, "pushMsg 发送进入预留电量成功：" + s);
                    }
                });
    }

    private boolean isOpenAPPLowPower(DbWatchAccount dbWatchAccount) {
        // A null account, or a switch that SwitchUtil does not treat as open, counts as disabled.
        return dbWatchAccount != null && SwitchUtil.isOpenSwitch(dbWatchAccount.getPowerLowProtectSwitch());
    }

    @Override
    public void closePowerSave(int triggerBehaviorType) {
        Completable.fromAction(() -> {
            // Does nothing unless ModeManager reports the mode as prepared, so a repeated close
            // sends no extra exit event.
            if (!ModeManager.getInstance().isModePrepared(Mode.POWER_SAVE)) {
                return;
            }

            Logger.debug(TAG, "closePowerSave");
            BehaviorEvent.exitPowerSaveEvent(getContext(), triggerBehaviorType);
            preparedToRun(false);
        }).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(Actions.empty(), throwable -> Logger.info(TAG, "closePowerSave()", throwable));
    }

    /**
     * The parameter is true on the restore path: brightness comes back from the saved value, and
     * Bluetooth is turned on only if it was saved as on.
     */
    private void setCommonStatus(boolean isPowerSaving) {
        if (isPowerSaving) {
            int brightness = InitSharedTool.getBrightness(getContext());
            Logger.debug(TAG, "省电前保存的屏幕亮度：" + brightness);

            setBrightness(brightness);
            if (InitSharedTool.isBleSwitch(getContext())) {
                setBleEnabled(true);
            }
        } else {
            setGPSEnabled(false);
            setBleEnabled(false);
            setBrightness(70);
        }
    }

    private void setBrightness(int brightness) {
        Logger.debug(TAG, "设置屏幕亮度为：" + brightness);

        try {
            // Each call saves the current brightness before writing the new one, and this includes
            // restore calls. If the setting is missing, the catch skips both the save and the
            // write.
            int currentBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            Logger.debug(TAG, "当前屏幕亮度：" + currentBrightness);
            InitSharedTool.saveBrightness(getContext(), currentBrightness);

            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Settings.SettingNotFoundException e) {
            Logger.debug("BatteryServiceImpl", e);
        }
    }

    private void setBleEnabled(boolean isEnable) {
        Logger.debug(TAG, "setBleEnabled：" + isEnable);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // Mirrors the Wi-Fi logic: the close_ble property forces a saved off state when disabling;
        // otherwise the current state is saved, with TURNING_ON counted as on.
        if (!isEnable && SystemProperties.getBoolean("persist.sys.close_ble", false)) {
            SystemProperties.setBoolean("persist.sys.close_ble", false);
            InitSharedTool.saveBleSwitch(getContext(), false);
        } else {
            int bleState = adapter.getState();
            boolean isBleOn = bleState == BluetoothAdapter.STATE_ON || bleState == BluetoothAdapter.STATE_TURNING_ON;
            InitSharedTool.saveBleSwitch(getContext(), isBleOn);
        }

        if (isEnable) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    private void setGPSEnabled(boolean isEnable) {
        Logger.debug(TAG, "setGPSEnabled：" + isEnable);
        GpsUtil.setGPSModeEnable(getContext(), isEnable);
    }

    private void preparedToRun(boolean shouldRun) {
        // Always stores the flag before calling checkMode, which presumably reads it back through
        // checkModeRunCondition.
        this.shouldRun = shouldRun;

        ModeManager modeManager = ModeManager.getInstance();
        modeManager.checkMode(80, Mode.POWER_SAVE);
    }


    @Override
    public void onModuleSwitchChanged(DbModuleSwitch dbModuleSwitch) {
        Logger.debug(TAG, "onModuleSwitchChanged >> moduleSwitch = " + dbModuleSwitch);
        if (dbModuleSwitch == null) {
            return;
        }
        // Only module 2488 is handled, and a display value of 0 maps to true.
        if (dbModuleSwitch.getModule() == 2488) {
            sSwitch = dbModuleSwitch.getDisplay() == 0;
        }
    }

    //endregion

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to false, which marks the mode not to run.
            if (ACTION_POWER_SAVE_CHANGE.equals(intent.getAction())) {
                boolean powerSaveMode = intent.getBooleanExtra(POWER_SAVE_MODE, false);
                // 如果{@link PowerSaveServicePresenter}没有注册广播的话则接收不到该广播
                Logger.debug(TAG, "POWER_SAVE_CHANGE powerSaveMode = " + powerSaveMode);
                preparedToRun(powerSaveMode);
            }

        }
    };

}
