/*
 * Runs the long-battery power mode on the watch side. It decides whether the mode should run,
 * records battery snapshots into a local ORMLite table, uploads them with the remaining usable
 * time request, and reports automatic or manual mode changes to the server. System broadcasts,
 * plug events, battery level changes and IM pushes enter through the receiver and the interface
 * methods. Local rows are written through insertBatteryDetail under a lock on
 * DbBatteryDetail.class, and network calls go through LongBatteryLifeProxy on RxJava io threads,
 * with results handed back to the mode view. Manual override, thresholds, the auto switch and the
 * last auto-push result persist in SharedManager preferences, while upload timestamps, the
 * available time and the charge window live only in fields of this instance.
 */
package com.brirevan.initservice.other.mode.service.longbattery.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.brirevan.i3launcher.BroadcastUtil;
import com.brirevan.i3launcher.CollectionUtils3;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.DeviceInfo6;
import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.FunSwitchListener;
import com.brirevan.i3launcher.FunSwitchManager2;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import com.brirevan.i3launcher.NotificationUtils;
import rx.Observable;
import com.brirevan.i3launcher.PowerUtil;
import com.brirevan.i3launcher.RxUtils;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.ShellUtil;
import rx.Subscriber;
import rx.Subscriber;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.im.watch.IMWatch;
import com.brirevan.initservice.R;
import com.brirevan.initservice.net.watch.bean.PushAutoModeLBInfo;
import com.brirevan.initservice.net.watch.bean.PushAutoSwitchCallbackBean;
import com.brirevan.initservice.net.watch.bean.PushLongBatteryLifeInfo;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.base.BaseModeServicePresenter;
import com.brirevan.initservice.other.mode.service.longbattery.DbBatteryDetail;
import com.brirevan.initservice.other.mode.service.longbattery.data.bean.ShutDownLocationParam;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.AutoModeSettingBean;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.GetAvailableTimeResponse;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.GetLongBatteryLifeStatusRequest;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.GetStatusResponse;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.LongBatteryLifeBaseRequest;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.UploadBatteryDetailsRequest;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.WatchRemainingBattery;
import com.brirevan.initservice.other.mode.service.longbattery.net.proxy.LongBatteryLifeProxy;
import com.brirevan.initservice.other.mode.service.longbattery.util.SystemAlarmUtil;
import com.brirevan.initservice.other.mode.utils.ModeUtils;
import com.brirevan.initservice.provider.watch.ProviderNotifyServe;
import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.initservice.receiver.bean.ImMessage;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.serve.helper.WifiHelper;
import com.brirevan.initservice.system.NetWorkUtil;
import com.brirevan.function.api.funmanager.bean.NetFunSwitch;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 长续航模式Service层的Presenter
 */
public class LongBatteryServicePresenter extends BaseModeServicePresenter<ILongBatteryServiceModeView> implements ILongBatteryServicePresenter, BatteryHelper.BatteryChangedCallback {

    /**
     * 长续航模式，电量阈值
     */
    public static int shutdownBattery = 6;

    /**
     * 电池保护等级开关
     */
    public static int shutdownLocationSwitch = 0;

    /**
     * 是否发送了电量通知
     */
    private boolean hasNotify;

    /**
     * Counts consecutive failed uploads: onError increments it and passes it to the view, and a
     * successful upload resets it to 0.
     */
    private int reTryCount = 0;

    /**
     * Wall-clock time of the last successful upload; 0 means none yet, which disables the interval
     * filter in uploadBatteryDetails and makes the one-hour test in checkIfNeedUpload pass at
     * once.
     */
    private long lastUploadTime = 0;

    /**
     * Stamped just before the available-time request is sent rather than on success, so even a
     * failed request holds off further non-upload fetches for 30 seconds.
     */
    private long lastGetAvailableTime = 0;

    /**
     * Latest usable-time value, from the server response or from IM; when it is 0 or less a
     * throttled upload still triggers a fresh fetch while the mode is current.
     */
    private int mAvailableTimeValue = 0;

    /**
     * Set only through onPluggedInStatusChanged; while true, boot, alarm and mode-switch records
     * are skipped and getWatchStatus picks its charging codes.
     */
    private boolean isPluggedIn;

    /**
     * Non-null only while a pending auto-mode push waits for connectivity;
     * handleHttpChangedCallback uses it as a guard so just one waiter is registered at a time.
     */
    private WifiHelper.ConnectivityCallback mConnectivityCallback;
    /**
     * Shared proxy for status, upload and available-time calls; the push and sync methods build a
     * new proxy per call instead.
     */
    private final LongBatteryLifeProxy longBatteryLifeProxy;

    private boolean shutdownLoc = false;
    /**
     * Key used both to look up the function switch and to filter callback events by getAppPackage.
     */
    String FUN_PACKAGE_NAME_LOCATION_SHUTDOWN = "com.brirevan.location.shutdown_location";

    /**
     * Defaults used by getDefaultShutLocationParam when the string switch read in the constructor
     * is empty or does not parse.
     */
    private final int SHUTDOWN_BATTERY = 8;
    private final int DURATION = 8;
    private final int RESTART_TIME = 60;

    private boolean mServerStatus;

    /**
     * Registered in the constructor for boot, the periodic record alarm, screen on and init
     * success; boot and the alarm write a battery row, screen on may upload, init success does
     * nothing.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logger.warning(TAG, "onReceive, intent is null");
                return;
            }
            if (TextUtils.isEmpty(intent.getAction())){
                Logger.warning(TAG, "onReceive, action is empty");
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_BOOT_COMPLETED:
                    Logger.info(TAG, "onReceive: 收到启动完成广播");
                    // isBoot true makes getWatchStatus return 4 in long-battery mode or 1
                    // otherwise.
                    insertBatteryDetail(false, false, true, false);
                    break;
                case "com.brirevan.i3launcher.action.RECORD_BATTERY":
                    Logger.info(TAG, "onReceive: 收到定时记录电量详情广播");
                    insertBatteryDetail(false, false, false, false);
                    break;
                case Intent.ACTION_SCREEN_ON:
                    // Screen-on uploads happen only while long-battery mode is the current mode.
                    if (!isTopRunning()) {
                        return;
                    }
                    // Passing true skips checkIfNeedUpload, so only the 600000 ms (ten minute)
                    // spacing since the last successful upload decides; available time is fetched
                    // after success.
                    uploadBatteryDetails("screen on", true, true, 600000);
                case "com.brirevan.initservice.action.INIT_SUCCESS":
                    break;
            }
        }
    };

    /**
     * Cleared on unplug and set when an available-time response arrives; checkIfNeedUpload uses it
     * so a long charge triggers only one extra upload.
     */
    private boolean hasUploadAfterCharge;

    /**
     * Start and end of the latest plug-in, stamped in onPluggedInStatusChanged; their difference
     * is the charge length tested in checkIfNeedUpload.
     */
    private long lastStartChargeTime;

    private long lastEndChargeTime;

    //当前要删除的电量详情
    private List<DbBatteryDetail> batteryDetails;
    /**
     * DAO over the DbBatteryDetail table; every insert, query and batch delete on it is wrapped in
     * synchronized (DbBatteryDetail.class).
     */
    private final DatabaseDao<DbBatteryDetail> batteryDetailRxDao;

    /**
     * Parsed shutdown-location configuration; only its shutdown battery value is read here, into
     * the static shutdownBattery.
     */
    private ShutDownLocationParam shutDownLocationParam;

    /**
     * Keeps shutdownLoc and the static shutdownLocationSwitch in step with later server changes;
     * switch on maps to 0 and off to 1, and that value is sent with available-time and upload
     * requests.
     */
    FunSwitchListener shutdownLocationCallback = new FunSwitchListener() {
        @Override
        public void queryFunCompleted(NetFunSwitch funSwitch) {
        }

        @Override
        public void syncAllFunCompleted(Map<String, NetFunSwitch> funSwitches) {
            // A null map or a map without this key leaves the current values untouched.
            NetFunSwitch funSwitch = null == funSwitches ? null : funSwitches.get(FUN_PACKAGE_NAME_LOCATION_SHUTDOWN);
            if (null != funSwitch && FUN_PACKAGE_NAME_LOCATION_SHUTDOWN.equals(funSwitch.getAppPackage())) {
                shutdownLoc = FunSwitchManager2.isSwitchOn(funSwitch.getSwitchStatus());
                Logger.debug(TAG, "shutdownLocationCallback syncAllFunCompleted switch: " + shutdownLoc);
                shutdownLocationSwitch = shutdownLoc ? 0 : 1;
            }
        }

        @Override
        public void funDataChanged(NetFunSwitch funSwitch) {
            // Events for other packages are ignored, as is a null switch.
            if (null != funSwitch && FUN_PACKAGE_NAME_LOCATION_SHUTDOWN.equals(funSwitch.getAppPackage())) {
                shutdownLoc = FunSwitchManager2.isSwitchOn(funSwitch.getSwitchStatus());
                Logger.debug(TAG, "shutdownLocationCallback funDataChanged switch: " + shutdownLoc);
                shutdownLocationSwitch = shutdownLoc ? 0 : 1;
            }
        }
    };

    /**
     * Order matters: the receiver is registered first, then the static shutdownBattery is replaced
     * from configuration, then the location switch is read before the change listener is
     * registered so a later change overwrites the initial value.
     */
    public LongBatteryServicePresenter(Context context, ILongBatteryServiceModeView modeView) {
        super(context, modeView);
        longBatteryLifeProxy = new LongBatteryLifeProxy(getContext());
        batteryDetailRxDao = new DatabaseDao<>(getContext(), DbBatteryDetail.class, "i3launcher.db");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirevan.initservice.action.INIT_SUCCESS");
        intentFilter.addAction("com.brirevan.i3launcher.action.RECORD_BATTERY");
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(broadcastReceiver, intentFilter);

        // A JSON string switch; with the empty default the parameters fall back to 8 for the
        // battery and duration and 60 for the restart time.
        String longBatterySwitchStringSwitch = FeatureSwitch2.getStringSwitch(context, 3183, "");
        shutDownLocationParam = getShutDownLocationParam(longBatterySwitchStringSwitch);
        // Overwrites the static initial 6; with no configuration this becomes 8, and that is what
        // later requests carry.
        shutdownBattery = shutDownLocationParam.getShutdownBattery();
        Logger.debug(TAG, longBatterySwitchStringSwitch);

        // 读取电池保护等级开关
        NetFunSwitch funSwitch = FeatureSwitch2.getFunSwitch(context, FUN_PACKAGE_NAME_LOCATION_SHUTDOWN, false);
        shutdownLoc = FunSwitchManager2.isSwitchOn(funSwitch.getSwitchStatus());
        // Initial mapping, same as in the listener: switch on gives 0, off gives 1.
        shutdownLocationSwitch = shutdownLoc ? 0 : 1;

        FunSwitchManager2.getInstance(context).registerFunDataCallback(FUN_PACKAGE_NAME_LOCATION_SHUTDOWN, shutdownLocationCallback);
    }

    // 电池保护等级参数
    private ShutDownLocationParam getShutDownLocationParam(String longBatterySwitchStringSwitch) {
        // Empty text and text that JSONUtil cannot parse both yield the defaults; parsed JSON is
        // returned as-is, so fields absent from the JSON are not filled from the defaults.
        if (TextUtils.isEmpty(longBatterySwitchStringSwitch)) {
            return getDefaultShutLocationParam();
        } else {
            ShutDownLocationParam shutDownLocationParam = JSONUtil.fromJSON(longBatterySwitchStringSwitch, ShutDownLocationParam.class);
            if (null == shutDownLocationParam) {
                return getDefaultShutLocationParam();
            } else {
                return shutDownLocationParam;
            }
        }
    }

    private ShutDownLocationParam getDefaultShutLocationParam() {
        ShutDownLocationParam defaultShutDownLocationParam = new ShutDownLocationParam();
        defaultShutDownLocationParam.setDuration(DURATION);
        defaultShutDownLocationParam.setRestartTime(RESTART_TIME);
        defaultShutDownLocationParam.setShutdownBattery(SHUTDOWN_BATTERY);
        return defaultShutDownLocationParam;
    }

    private void setIsPluggedIn(boolean isPluggedIn) {
        this.isPluggedIn = isPluggedIn;
    }

    @Override
    public String initTAG() {
        return "[bat]LongBatteryServicePresenter";
    }

    /**
     * Decision chain: model flag, system property, then for a bound watch the master switch,
     * manual override and auto support before comparing level with threshold. Example: bound,
     * switches on, manual 0, auto switch 1, threshold 10; level 9 gives true and level 11 gives
     * false.
     */
    @Override
    public boolean checkModeRunCondition() {
        // 非长续航机型
        if (!FeatureFlags.isFeature124()) {
            Logger.info(TAG, "该机型不支持长续航模式");
            return false;
        }
        // A persistent system property set to true disables the mode regardless of any other
        // setting.
        if (SystemProperties.getBoolean("persist.sys.close_long_battery", false)) {
            Logger.info(TAG, "checkModeRunCondition 系统属性关闭");
            return false;
        }
        // isCharging and currentStatus are read only for the log line; they do not affect the
        // result.
        int newLevel = getBatteryLevel();
        boolean isCharging = getIsCharging();
        boolean currentStatus = ModeManager.getInstance().isModePrepared(Mode.LONG_BATTERY_MODE);
        int threshold = getThreshold();
        int manualType = getManualType();
        Logger.info(TAG, String.format(Locale.ROOT, "checkModeRunCondition ; newLevel = %d , isCharging = %b ," +
                "currentStatus = %b , threshold = %d , manualType = %d", newLevel, isCharging, currentStatus, threshold, manualType));

        boolean result;
        if (WatchUtil.isBound()) {
            if (!FeatureSwitch2.getBooleanSwitch(getContext(), 2504, true)) {
                Logger.info(TAG, "checkModeRunCondition 长续航开关为关");
                return false;
            } else {
                // A manual choice (1 on, 2 off) wins before the auto-support switch and the
                // threshold are consulted.
                if (manualType == 1) {
                    Logger.info(TAG, "checkModeRunCondition 手动开启");
                    result = true;
                } else if (manualType == 2) {
                    Logger.info(TAG, "checkModeRunCondition 手动关闭");
                    result = false;
                } else {
                    // The default equals the model flag, which is already known true at this
                    // point, so only an explicit false turns auto switching off.
                    if (!FeatureSwitch2.getBooleanSwitch(getContext(), 2625, FeatureFlags.isFeature124())) {
                        Logger.info(TAG, "checkModeRunCondition 不支持自动切换");
                        return false;
                    } else {
                        if (!checkModeAutoStatus()) {
                            return false;
                        }
                        // Inclusive comparison: level equal to the threshold already enables the
                        // mode.
                        result = newLevel <= threshold;
                        Logger.info(TAG, "checkModeRunCondition target status = " + result);
                    }
                }
            }
        } else {
            Logger.info(TAG, "checkModeRunCondition 未绑定");
            // An unbound watch ignores stored thresholds and uses a fixed 10 percent, also
            // inclusive.
            result = newLevel <= 10;
        }
        return result;
    }

    /**
     * When switch 3152 is off, auto mode requires the stored auto switch to be 1. When it is on,
     * its extra JSON may hide the auto option: autoVisible equal to Integer 1, absent, or not an
     * Integer keeps the user check, while any other integer returns true without checking it.
     */
    private boolean checkModeAutoStatus() {
        if (FeatureSwitch2.getBooleanSwitch(getContext(), 3152, false)) {
            String value = FeatureSwitch2.getStringSwitch(getContext(), 3152, "");
            Logger.debug(TAG, "switch : " + "extra=" + value);
            boolean autoVisable = true;
            if (!TextUtils.isEmpty(value)) {
                Object o = JSONUtil.get(value, "autoVisible");
                // Example: extra {"autoVisible":0} makes autoVisable false, so the method returns
                // true even if the user auto switch is 0.
                autoVisable = o instanceof Integer ? ((Integer) o) == 1 : true;
            }
            if (autoVisable) {
                Logger.info(TAG, "自动开关打开，判断用户是否开启自动模式 ： " + getLongBatteryAutoSwitch());
                if (getLongBatteryAutoSwitch() != 1) {
                    return false;
                }
            }
        } else {
            if (getLongBatteryAutoSwitch() != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否充电中
     *
     * @return 是否充电中
     */
    private boolean getIsCharging() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky battery intent returns the last battery
        // status without keeping a registration.
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        // Only STATUS_CHARGING counts; a full battery on the charger reports a different status
        // and gives false here.
        return batteryStatus != null
                && batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    /**
     * 获取当前电量
     *
     * @return 当前电量
     */
    private int getBatteryLevel() {
        // Percentage is level*100/scale truncated and capped at 100; for example level 45 with
        // scale 50 gives 90, and a missing level extra gives 0.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

        return Math.min(100, (int) (level * 100.0f / scale));
    }

    /**
     * Asks the server for this watch's status and reports a pair to the view: whether
     * enduranceType is 1 and whether watchEnduranceType is 1.
     */
    @Override
    public void getLongBatteryLifeStatusFromServer() {
        if (!FeatureFlags.isFeature124()) {
            Logger.info(TAG, "getLongBatteryLifeStatus: 当前机型不支持长续航模式");
            return;
        }
        if (TextUtils.isEmpty(getWatchId())) {
            Logger.warning(TAG, "getLongBatteryLifeStatus: watchId is empty");
            return;
        }

        List<String> watchIds = new ArrayList<>();
        watchIds.add(getWatchId());
        GetLongBatteryLifeStatusRequest request = new GetLongBatteryLifeStatusRequest();
        request.setWatchIds(watchIds);
        longBatteryLifeProxy.getLongBatteryLifeStatus(request)
                .retryWhen(observable -> observable.zipWith(Observable.range(1, 3),
                        (o, integer) -> {
                            Logger.info(TAG, "getLongBatteryLifeStatus 重试次数：" + String.valueOf(integer) + " , throwable = " + o.getMessage());
                            return integer;
                        })
                        .flatMap(integer -> Observable.timer(20, TimeUnit.SECONDS)))
                .map(getStatusResponses -> {
                    if (CollectionUtils3.isEmpty(getStatusResponses)) {
                        return new Boolean[]{false, false};
                    }

                    // The watch id is checked again when the response arrives, since it is read
                    // anew from WatchUtil at that point.
                    if (TextUtils.isEmpty(getWatchId())) {
                        Logger.info(TAG, "watchId为空");
                        return new Boolean[]{false, false};
                    }

                    for (GetStatusResponse response : getStatusResponses) {
                        if (getWatchId().equals(response.getWatchId())) {
                            // The first response whose watch id matches is used; later duplicates
                            // are ignored, and no match yields false for both.
                            return new Boolean[]{response.getEnduranceType() == 1, response.getWatchEnduranceType() == 1};
                        }
                    }
                    return new Boolean[]{false, false};
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean[]>() {
                    @Override
                    public void onError(Throwable e) {
                        getModeView().getLongBatteryLifeStatusFailed(e);
                    }

                    @Override
                    public void onNext(Boolean[] booleans) {
                        if (booleans != null && booleans.length >= 2) {
                            getModeView().getLongBatteryLifeStatusSuccess(booleans[0], booleans[1]);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Despite its name, needChargeCheck set to true skips checkIfNeedUpload; filterInternal then
     * limits uploads to one per interval. Rows are read, sent with a current snapshot, and deleted
     * only after the server call succeeds.
     */
    @Override
    public void uploadBatteryDetails(String cause, boolean needChargeCheck, boolean getAvailableTime, long filterInternal) {
        Logger.info(TAG, "上报电量 ： " + cause + " ; isUploadDirectly = " + needChargeCheck + " ; getAvailableTime = " + getAvailableTime);
        //是否需要上报到服务器
        if(!needChargeCheck){
            if(!checkIfNeedUpload()){
                return;
            }
        }

        // Example: filterInternal 30000 and a success 20 seconds ago stops here; if no usable time
        // is known and the mode is current, it is fetched instead.
        if (lastUploadTime != 0 && System.currentTimeMillis() - lastUploadTime < filterInternal) {
            Logger.info(TAG, "距离上次上报不足" + filterInternal + "毫秒，不再上报");
            if (mAvailableTimeValue <= 0 && isTopRunning()) {
                getAvailableTime("long battery run", needChargeCheck);
            }
            return;
        }

        if (TextUtils.isEmpty(getWatchId())) {
            Logger.info(TAG, "watchId为空，不上报");
            return;
        }

        Observable.just(false)
                .map(aBoolean -> getAllBatteryDetails())
                .flatMap(watchRemainingBatteries -> {
                    UploadBatteryDetailsRequest request = getUploadBatteryDetailsRequest(watchRemainingBatteries);
                    return longBatteryLifeProxy.uploadBatteryDetails(request);
                })
                .map(o -> {
                    boolean deleted = true;
                    if (!CollectionUtils3.isEmpty(batteryDetails)) {
                        deleted = deleteBatteryDetailsForBatch(batteryDetails);
                    }

                    // An empty batch counts as deleted; saving the clear time also postpones
                    // clearUselessData by 24 hours, since the table was just emptied.
                    if (deleted) {
                        InitSharedTool.saveLastClearUselessDataTime(getContext(), System.currentTimeMillis());
                    }
                    return o;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onError(Throwable e) {
                        reTryCount++;
                        getModeView().uploadBatteryDetailsError(e, reTryCount, needChargeCheck, getAvailableTime, filterInternal);
                    }

                    @Override
                    public void onNext(Integer num) {
                        // Only success stamps lastUploadTime, so a failed upload does not delay
                        // the next attempt.
                        lastUploadTime = System.currentTimeMillis();
                        reTryCount = 0;
                        getModeView().uploadBatteryDetailsSuccess(getAvailableTime, cause, needChargeCheck);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Requires long-battery mode to be current, a supported model and a watch id; isUpload true
     * bypasses the 30-second spacing. The request carries the current shutdown battery and
     * location switch.
     */
    @Override
    public void getAvailableTime(String tag, boolean isUpload) {
        Logger.info(TAG, "获取可用时长 ； reason = " + tag);

        if (!isTopRunning()) {
            Logger.info(TAG, "获取可用时长 : 当前不处于长续航模式");
            return;
        }

        if (!FeatureFlags.isFeature124()) {
            Logger.info(TAG, "获取可用时长: 当前机型不支持长续航模式");
            return;
        }

        if (!isUpload && lastGetAvailableTime != 0 && System.currentTimeMillis() - lastGetAvailableTime < 30000) {
            Logger.info(TAG, "获取可用时长 : 距离上次上报不足30秒，不再上报");
            return;
        }

        if (TextUtils.isEmpty(getWatchId())) {
            Logger.info(TAG, "获取可用时长 : watchId is empty");
            return;
        }

        lastGetAvailableTime = System.currentTimeMillis();

        LongBatteryLifeBaseRequest request = new LongBatteryLifeBaseRequest();
        request.setWatchId(getWatchId());
        request.setShutdownBattery(shutdownBattery);
        request.setShutdownLocationSwitch(shutdownLocationSwitch);

        longBatteryLifeProxy.getAvailableTime(request)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<GetAvailableTimeResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        getModeView().getAvailableTimeError(e);
                    }

                    @Override
                    public void onNext(GetAvailableTimeResponse response) {
                        if (response == null) {
                            getModeView().getAvailableTimeError(new IllegalStateException("GetAvailableTimeResponse null"));
                        } else {
                            // A successful fetch marks the current charge cycle as reported, which
                            // stops checkIfNeedUpload from uploading again for it.
                            hasUploadAfterCharge = true;
                            mAvailableTimeValue = response.getLongBatteryAvailableTime();
                            getModeView().getAvailableTimeSuccess(response.getLongBatteryAvailableTime());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * The shell value is preferred; a non-empty value that is not a plain integer throws
     * NumberFormatException out of this method, and an empty one falls back to the stored watch
     * level.
     */
    @Override
    public Integer getAvailableDefaultTimeValue() {
        Integer batteryLevel;
        String batteryLevelStr = ShellUtil.getBatteryLevel();
        if (!TextUtils.isEmpty(batteryLevelStr)) {
            batteryLevel = Integer.parseInt(batteryLevelStr);
        } else {
            batteryLevel = WatchDataBase.getWatchBatteryLevel(getContext());
        }
        return batteryLevel;
    }

    /**
     * Broadcasts the value asynchronously under the extra key availableTime.
     */
    @Override
    public void notifyUpdateAvailableTime(int value) {
        Intent intent = new Intent();
        intent.setAction("com.brirevan.i3launcher.action.LONG_BATTERY_AVAILABLE_TIME_CHANGED");
        intent.putExtra("availableTime", value);

        BroadcastUtil.sendBroadcastAsync(getContext(), intent);
    }

    /**
     * Reports the new state to the server first; then, when the mode was turned off while the
     * level is above threshold and auto mode applies, a manual override is cleared so automatic
     * decisions resume. Example: manual off, level 40, threshold 10 resets it to 0.
     */
    @Override
    public void handlePrepared(boolean prepared) {

        handleHttpChangedCallback(prepared);

        if (!prepared && getBatteryLevel() > getThreshold()
                && checkModeAutoStatus()) { // 打开开关
            setManualType(0);
        }
    }

    @Override
    public void handleTopRun(boolean isTopRun) {
        Logger.info(TAG, "长续航禁用状态 : " + isTopRun);

        // Persisted system property mirroring whether the mode is now running.
        SystemProperties.setBoolean("persist.sys.longbatterylife", isTopRun);

        if (isTopRun) {
            cancelBatteryBeforeNotification();
        }

        // The push-type whitelist is sent to IMWatch only when the newer IM interception is not
        // supported.
        if (!ModeUtils.supportNewVersionImIntercept(getContext())) {
            ArrayList<Integer> typeList = getDefaultWhitePushType();
            Logger.info(TAG, "推送类型白名单：" + typeList);
            IMWatch.getInstance(getContext()).setLongBatteryLifeEnable(getContext(), isTopRun, typeList);
        }

        // isModeSwitch true makes insertBatteryDetail write the two mode-change rows.
        insertBatteryDetail(false, true, false, false);
        InitSharedTool.saveRemindParentStatus(getContext(), false);
        updateModeWhiteList(getContext(), Mode.LONG_BATTERY_MODE, isTopRun);

        if (isTopRun) {
            // The battery callback is attached only while the mode runs; all three callback
            // methods here are empty.
            BatteryHelper.getInstance(getContext()).setBatteryChangedCallback(this);
            // Uploads at mode start with a 30-second spacing, skipping checkIfNeedUpload, and
            // fetches available time afterwards.
            uploadBatteryDetails("long battery run", true, true, 30000);
        } else {
            BatteryHelper.getInstance(getContext()).removeBatteryChangedCallback(this);
        }

        // 更新数据库
        ProviderNotifyServe.dealOnLongBatteryLifeChangeNotify(getContext(), isTopRun);

        Intent intent = new Intent();
        intent.setAction("com.brirevan.i3launcher.action.LONG_BATTERY_LIFE_CHANGE");
        intent.putExtra("com.brirevan.i3launcher.extra.IS_LONG_BATTERY_LIFE", isTopRun);
        // Lets receivers in background apps get the state-change broadcast too.
        intent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);

        getContext().sendBroadcast(intent);
    }

    /**
     * Proceeds if either switch 3152 or the user auto switch is on. Manual overrides are not
     * reported here, and a state already pushed, stored as "1" on or "2" off, is not pushed again.
     * Offline, one connectivity waiter is registered instead.
     */
    @Override
    public void handleHttpChangedCallback(boolean prepared) {

        if (!FeatureSwitch2.getBooleanSwitch(getContext(), 3152, false) && getLongBatteryAutoSwitch() != 1) {
            return;
        }

        int manualType = getManualType();

        if (manualType != 0) {
            Logger.info(TAG, "handleHttpChangedCallback manualType true");
            return;
        }
        String target = prepared ? "1" : "2"; // 1 表示开启了长续航模式  2表示关闭了
        // The stored result is written only after the server accepts a push and cleared on
        // failure, so a failed push is attempted again on the next call.
        if (target.equals(getLastAutoPushResult())) {
            Logger.info(TAG, "handleHttpChangedCallback ; 已经推送过了");
            return;
        }

        if (NetWorkUtil.isNetworkAvailable(context)) {
            Logger.info(TAG, "当前有网络");
            pushAutoModeLongBatteryChangeCallback(getContext(), prepared ? 1 : 2);
        } else {
            // While a waiter exists, later calls are dropped even if they carry the other state;
            // the waiter keeps the prepared value it captured.
            if (mConnectivityCallback != null) {
                Logger.debug(TAG, "mConnectivityCallback not null");
                return;
            }
            mConnectivityCallback = (isConnected, isCelling) -> {

                // Either Wi-Fi or cellular connectivity counts; before pushing, the captured state
                // must still match ModeManager and no manual override may have been set meanwhile.
                if (isConnected || isCelling) {
                    Logger.info(TAG, "网络已连接");
                    if (prepared == ModeManager.getInstance().isModePrepared(Mode.LONG_BATTERY_MODE) &&
                            getManualType() == 0) {
                        pushAutoModeLongBatteryChangeCallback(getContext(), prepared ? 1 : 2);
                    }
                    // The waiter removes itself on the first connection whether or not it pushed,
                    // and clears the field so a later offline call can register a new one.
                    WifiHelper.getInstance(context).removeConnectivityCallback(mConnectivityCallback);
                    mConnectivityCallback = null;
                }
            };
            WifiHelper.getInstance(context).setConnectivityCallback(mConnectivityCallback);
        }
    }

    @Override
    public void cancelBatteryBeforeNotification() {
        if (hasNotify) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(15343);
            hasNotify = false;
        }
    }

    /**
     * 是否需要发送通知
     *
     * @return 是否需要发送
     */
    private boolean needNotification() {
        // 当前正在运行其它模式，不进行通知
        if (ModeManager.getInstance().getCurrentMode() != Mode.NORMAL) {
            return false;
        }
        // 已经通知过了不进行重复通知
        if (hasNotify) {
            Logger.info(TAG, "buildBeforeBatteryRemindNotification ; 已经通知过了");
            return false;
        }
        // 未绑定，不进行通知
        if (!WatchUtil.isBound()) {
            Logger.info(TAG, "buildBeforeBatteryRemindNotification ; 未绑定");
            return false;
        }
        // 全网开关不支持，不进行通知
        if (!ModeUtils.needNotification(getContext(), 2)) {
            Logger.info(TAG, "buildBeforeBatteryRemindNotification ; 全网开关不支持");
            return false;
        }
        // 不在亮屏状态不进行通知
        if (!PowerUtil.isScreenOn(getContext())) {
            Logger.info(TAG, "buildBeforeBatteryRemindNotification ; 不在亮屏");
            return false;
        }
        return true;
    }

    @Override
    public void buildBeforeBatteryRemindNotification() {
        if (!needNotification()) {
            return;
        }
        // 已经通知
        hasNotify = true;

        long when = System.currentTimeMillis();
        Bitmap largeBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_longbattery);

        NotificationUtils.createNotificationChannel(context);
        // Channel "1024" is the one the builder targets;
        // NotificationUtils.createNotificationChannel is called just before so the channel exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1024");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int threshold = getThreshold();
        // The threshold followed by the percent string resource is inserted into the tip template,
        // using the same threshold resolution as getThreshold.
        String stringBuilder = String.format(Locale.ROOT, context.getString(R.string.before_into_long_battery_tip_2), threshold + context.getString(R.string.percent));

        builder.setLargeIcon(largeBmp)
                .setSmallIcon(R.drawable.ic_notification_longbattery)
                .setDefaults(NotificationCompat.DEFAULT_SOUND
                        | NotificationCompat.DEFAULT_VIBRATE)
                .setWhen(when)
                .setAutoCancel(true)
                .setTicker(context.getString(R.string.init_wx_notice))
                .setContentTitle(context.getString(R.string.init_wx_notice))
                .setContentText(stringBuilder);

        Notification notification = builder.build();

        // 设置提示音为系统通知声音
        notification.sound = RingtoneManager.getActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_NOTIFICATION);
        // 默认声音与振动
        notification.defaults = Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE;
        if (null != notificationManager)
            notificationManager.notify(15343, notification);
    }

    @Override
    public int getAvailableTimeValue() {
        return mAvailableTimeValue;
    }

    /**
     * 手表内可用时长从IM透传数据获取
     */
    @Override
    public void updateAvailableTimeFromIm(int availableTime) {
        this.mAvailableTimeValue = availableTime;
    }

    @Override
    public void handleLevelChanged(boolean isCharging, int level, boolean isInit, int mLevel) {
        Logger.info(TAG, "dealLongBattery,isCharging = " + isCharging + " ; level:" + level + " ; isBatteryInit = " + isInit + " ; batteryLevel = " + mLevel);
        if (!isInit) {
            return;
        }

        int finalThreshold = getAutoModeBatteryThreshold();

        // A stored threshold of 0 selects the smart threshold, as in getThreshold.
        if (finalThreshold == 0) { // 阈值为0时使用智能阈值
            finalThreshold = getSmartAutoModeBatteryThreshold();
        }

        if (!isCharging && level < mLevel && level - 5 <= finalThreshold && mLevel > finalThreshold) {
            buildBeforeBatteryRemindNotification();
        }

        if (isCharging) {
            cancelBatteryBeforeNotification();
        }

        // Server sync of auto settings happens only on certain levels and at most hourly; see the
        // private overload below.
        syncAutoModeSetting(level);

        // A rising level or charging ends a manual override when auto mode applies, and clears the
        // last push result so the next automatic transition is reported again.
        if ((level > mLevel || isCharging) && getManualType() != 0 && checkModeAutoStatus()) {
            setManualType(0);
            saveLastAutoPushResult("");
        }

        // Asks ModeManager to re-evaluate the long-battery mode after every initialised level
        // change.
        ModeManager.getInstance().checkMode(50, Mode.LONG_BATTERY_MODE);
    }

    /**
     * @param manualType 0 未手动设置 1 手动开启 2 手动关闭
     */
    private void setManualType(int manualType) {
        SharedManager.getInstance(getContext()).saveInt("key_long_battery_manual_switch", manualType);
    }

    /**
     * @return 0 表示未手动设置 1  手动开启  2 手动关闭
     */
    private int getManualType() {
        return SharedManager.getInstance(getContext()).getInt("key_long_battery_manual_switch", 0);
    }

    /**
     * 保存自动推送的结果
     */
    private void saveLastAutoPushResult(String result) {
        SharedManager.getInstance(getContext()).saveString("key_long_battery_last_auto_push_result", result);
    }

    /**
     * 获取上一次自动推送结果
     *
     * @return "" 表示无推送结果
     */
    private String getLastAutoPushResult() {
        return SharedManager.getInstance(getContext()).getString("key_long_battery_last_auto_push_result", "");
    }

    @Override
    public void syncAutoModeSetting(boolean isOn) {
        // The sync time is stored before the request, so a failed sync also counts toward the
        // one-hour spacing.
        setLastAutoModeSyncTime();
        new LongBatteryLifeProxy(getContext())
                .getAutoModeSetting()
                .retryWhen(observable -> retryUpload(observable))
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<AutoModeSettingBean>() {
                    @Override
                    public void onError(Throwable e) {
                        getModeView().syncAutoModeSettingFailed(e);
                    }

                    @Override
                    public void onNext(AutoModeSettingBean autoModeSettingBean) {
                        getModeView().syncAutoModeSettingSuccess(autoModeSettingBean, isOn);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Only levels 0 to 51 ending in 1 or 9 trigger a sync, that is 1, 9, 11, 19 and so on up to
     * 51. Example: 41 syncs if an hour has passed since the last sync; 40 and 59 never do.
     */
    private void syncAutoModeSetting(int level) {
        if (level > 51 || level < 0) {
            return;
        }

        int i = level % 10;

        if (i != 1 && i != 9) { // 尾数1 9 同步一遍自动开启的配置
            return;
        }

        if (System.currentTimeMillis() - getLastAutoModeSyncTime() < 1 * 3600 * 1000) { // 同步间隔为1小时
            return;
        }
        syncAutoModeSetting(false);
    }

    private long getLastAutoModeSyncTime() {
        return SharedManager.getInstance(getContext()).getLong("last_auto_mode_sync_time", 0);
    }

    private void setLastAutoModeSyncTime() {
        SharedManager.getInstance(getContext()).saveLong("last_auto_mode_sync_time", System.currentTimeMillis());
    }

    /**
     * Schedulers.immediate runs the save on the calling thread before subscribe returns, so
     * callers such as handleLongBatterySettingChange see the new value right away.
     */
    @Override
    public void saveLongBatteryAutoSwitch(int value) {
        Observable.just(true)
                .map(aBoolean -> {
                    SharedManager.getInstance(getContext()).saveInt("key_long_battery_auto_switch", value);
                    return true;
                })
                .subscribeOn(Schedulers.immediate())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "saveLongBatteryMode error", e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.info(TAG, "saveLongBatteryMode");
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Same synchronous pattern; 0 stored here means the smart threshold is used.
     */
    @Override
    public void saveAutoModeBatteryThreshold(int value) {
        Observable.just(true)
                .map(aBoolean -> {
                    SharedManager.getInstance(getContext()).saveInt("key_long_battery_auto_mode_threshold", value);
                    return true;
                })
                .subscribeOn(Schedulers.immediate())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "saveLongBatteryMode error", e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.info(TAG, "saveLongBatteryMode");
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Override
    public int getLongBatteryAutoSwitch() {
        // Defaults to 1, so auto mode counts as enabled until a value is saved.
        return SharedManager.getInstance(getContext()).getInt("key_long_battery_auto_switch", 1);
    }

    /**
     * Effective threshold: the stored auto threshold, or the smart one when it is 0; each defaults
     * to 10 when unset.
     */
    @Override
    public int getThreshold() {
        int finalThreshold = getAutoModeBatteryThreshold();
        if (finalThreshold == 0) {
            finalThreshold = getSmartAutoModeBatteryThreshold();
        }
        return finalThreshold;
    }

    @Override
    public int getAutoModeBatteryThreshold() {
        return SharedManager.getInstance(getContext()).getInt("key_long_battery_auto_mode_threshold", 10);
    }

    @Override
    public int getSmartAutoModeBatteryThreshold() {
        return SharedManager.getInstance(getContext()).getInt("key_smart_long_battery_auto_mode_threshold", 10);
    }

    @Override
    public void saveSmartAutoModeBatteryThreshold(int value) {
        // Removal makes getSmartAutoModeBatteryThreshold fall back to its default 10.
        SharedManager.getInstance(getContext()).saveInt("key_smart_long_battery_auto_mode_threshold", value);
    }

    @Override
    public void clearSmartAutoModeBatteryThreshold() {
        SharedManager.getInstance(getContext()).remove("key_smart_long_battery_auto_mode_threshold");
    }

    @Override
    public void handleSpsBatteryModelChanged(boolean isEnable) {
        Logger.info(TAG, "handleSpsBatteryModelChanged : handleSpsBatteryModelChanged = " + isEnable);
        // Only asks ModeManager to re-evaluate the mode; isEnable is just logged.
        ModeManager.getInstance().checkMode(51, Mode.LONG_BATTERY_MODE);
    }

    @Override
    public void pushAutoModeLongBatteryChangeCallback(Context context, int enduranceType) {
        Logger.info(TAG, "pushAutoModeLongBatteryChangeCallback ; enduranceType = " + enduranceType);

        // Builds the push payload on an io thread from the current battery level, the effective
        // threshold and the watch id from FeatureSwitch2; errors in this step are dropped
        // silently.
        Observable.just(true)
                .map(aBoolean -> {
                    PushAutoModeLBInfo info = new PushAutoModeLBInfo();
                    info.setBattery(getBatteryLevel());
                    info.setEnduranceType(String.valueOf(enduranceType));
                    int threshold = getAutoModeBatteryThreshold();
                    if (threshold == 0) {
                        threshold = getSmartAutoModeBatteryThreshold();
                    }
                    info.setThreshold(threshold);
                    String watchId = FeatureSwitch2.getWatchIdValue(context);
                    info.setWatchId(watchId);
                    return info;
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<PushAutoModeLBInfo>() {
                    @Override
                    public void onNext(PushAutoModeLBInfo pushAutoModeLBInfo) {
                        requestAutoModeLongBatteryChangeCallback(context, pushAutoModeLBInfo);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * 长续航自动模式切换推送
     */
    private void requestAutoModeLongBatteryChangeCallback(Context context, PushAutoModeLBInfo pushAutoModeLBInfo) {
        // Retries through retryUpload; success stores the endurance type string sent ("1" or "2")
        // as the last push result, which handleHttpChangedCallback compares, and failure clears
        // it.
        new LongBatteryLifeProxy(context)
                .pushAutoSwitchGetToThresholdCallBack(pushAutoModeLBInfo)
                .retryWhen(observable -> retryUpload(observable))
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG, "longBatteryLifeChangeCallBack：onError=" + e.getMessage());
                        saveLastAutoPushResult("");
                    }

                    @Override
                    public void onNext(String msg) {
                        Logger.debug(TAG, "longBatteryLifeChangeCallBack：msg=" + msg);
                        saveLastAutoPushResult(pushAutoModeLBInfo == null || pushAutoModeLBInfo.getEnduranceType() == null ? "" : pushAutoModeLBInfo.getEnduranceType());
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    public void dealLongBatteryLifeAutoModeChange(ImMessage imMessage) {

        String imContent = imMessage.getContent();
        if (TextUtils.isEmpty(imContent)) {
            Logger.info(TAG, "dealLongBatteryLifeAutoModeChange: 推送内容为空");
            return;
        }
        try {
            Logger.info(TAG, "dealLongBatteryLifeAutoModeChange: 推送内容==" + imContent);
            JSONObject jsonObject = new JSONObject(imContent);
            // Missing keys read as 0 or "" through opt methods; updateType 3 is skipped entirely.
            int updateType = jsonObject.optInt("updateType");

            if (3 == updateType) {
                Logger.info(TAG, "dealLongBatteryLifeAutoModeChange:本次推送为AI省电开关");
                return;
            }

            int autoSwitch = jsonObject.optInt("autoSwitch");
            int threshold = jsonObject.optInt("threshold");
            String mobileId = jsonObject.optString("mobileId");
            String watchId = jsonObject.optString("watchId");

            // The parsed values go to the view, which is expected to call
            // handleLongBatterySettingChange with them.
            getModeView().onImLongBatterySettingChange(autoSwitch, updateType, threshold, mobileId, watchId);
        } catch (Exception e) {
            Logger.error(TAG, "dealLongBatteryLifeAutoModeChange#error", e);
        }
    }

    @Override
    public void handleLongBatterySettingChange(int autoSwitch, int updateType, int threshold,
                                               String mobileId, String watchId) {
        // Order: save switch and threshold, which happens synchronously, clear a manual override
        // if auto applies, re-check the mode, broadcast the threshold change, report the result,
        // then broadcast the auto mode change.
        PushAutoSwitchCallbackBean bean = new PushAutoSwitchCallbackBean();
        bean.setWatchId(watchId);
        bean.setUpdateType(updateType);
        bean.setThreshold(threshold);
        bean.setAutoSwitch(autoSwitch);
        bean.setMobileId(mobileId);
        saveLongBatteryAutoSwitch(autoSwitch);
        saveAutoModeBatteryThreshold(threshold);

        if (checkModeAutoStatus()) {
            setManualType(0);
        }

        ModeManager.getInstance().checkMode(52, Mode.LONG_BATTERY_MODE);

        // The reported endurance type reflects what checkModeRunCondition decides now, not
        // ModeManager's prepared state.
        boolean isLongBattery = checkModeRunCondition();

        getContext().sendBroadcast(new Intent("com.brirevan.i3launcher.action.SMART_POWER_MODE_THRESHOLD_CHANGE"));

        bean.setEnduranceType(isLongBattery ? 1 : 2); // 1 长续航 2 非长续航

        pushAutoSwitchSettingCallback(getContext(), bean);

        sendAutoModeChangeBroadcast();
    }

    /**
     * Send the auto mode change broadcast.
     */
    private void sendAutoModeChangeBroadcast() {
        Intent intent = new Intent();
        intent.setAction("long_battery_auto_mode_change");
        getContext().sendBroadcast(intent);
    }

    /**
     * 接收im推送长续航状态变化后的业务处理
     */
    @Override
    public void dealLongBatteryLifeChange(ImMessage imMessage) {

        String imContent = imMessage.getContent();
        if (TextUtils.isEmpty(imContent)) {
            Logger.info(TAG, "dealLongBatteryLifeChange: 推送内容为空");
            return;
        }

        if (!FeatureFlags.isFeature124()) {
            Logger.info(TAG, "获取可用时长: 当前机型不支持长续航模式");
            return;
        }

        try {
            Logger.info(TAG, "dealLongBatteryLifeChange: 推送内容==" + imContent);
            JSONObject jsonObject = new JSONObject(imContent);

            // enduranceType 1 means manual on; any other value, including a missing key read as 0,
            // is recorded as manual off.
            int enduranceType = jsonObject.optInt("enduranceType");

            boolean isLongBatteryLifeMode = enduranceType == 1;
            setManualType(isLongBatteryLifeMode ? 1 : 2);
            saveLastAutoPushResult(""); // 手动操作后清除自动模式上一次的推送结果
            getModeView().onImManualLongBatteryChange(isLongBatteryLifeMode, imMessage);

        } catch (Exception e) {
            Logger.error(TAG, "dealLongBatteryLifeChange#error", e);
        }
    }

    /**
     * 推送检测结果，微信 打开/关闭 长续航模式给家长回执
     */
    @Override
    public void lbManualModeCallBack(Context context, ImMessage imMessage) {
        int enduranceType;
        String mobileId;
        String mobileName;
        try {
            // getString and getInt throw JSONException for missing keys, which is caught and
            // printed, so nothing is pushed in that case.
            JSONObject jsonObject = new JSONObject(imMessage.getContent());
            mobileId = jsonObject.getString("mobileId");
            mobileName = jsonObject.getString("mobileName");
            enduranceType = jsonObject.getInt("enduranceType");
            PushLongBatteryLifeInfo info = new PushLongBatteryLifeInfo();
            info.setWatchId(imMessage.getWatchId());
            info.setMobileId(mobileId);
            info.setMobileName(mobileName);
            info.setEnduranceType(enduranceType);
            info.setModel(DeviceInfo6.getModel());
            pushLongBatteryLifeChangeCallBack(context, info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送长续航模式状态改变给服务器
     */
    private void pushLongBatteryLifeChangeCallBack(Context context, PushLongBatteryLifeInfo info) {
        // Fire-and-forget report; the outcome is only logged and not retried.
        new LongBatteryLifeProxy(context)
                .pushLongBatteryLifeChangeCallBack(info)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG, "longBatteryLifeChangeCallBack：onError=" + e.getMessage());
                    }

                    @Override
                    public void onNext(String msg) {
                        Logger.debug(TAG, "longBatteryLifeChangeCallBack：msg=" + msg);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    public void onPluggedInStatusChanged(boolean isPluggedIn) {
        // The field is updated before the record is written so getWatchStatus sees the new plug
        // state; plug events are recorded even while charging.
        setIsPluggedIn(isPluggedIn);
        insertBatteryDetail(true, false, false, false);
        if (isPluggedIn) {
            Logger.info(TAG, "onPluggedInStatusChanged: 插线");
            lastStartChargeTime = System.currentTimeMillis();
        } else {
            Logger.info(TAG, "onPluggedInStatusChanged: 拔线");
            lastEndChargeTime = System.currentTimeMillis();
            hasUploadAfterCharge = false;
            // Unplugging resets the per-charge flag and asks for an upload subject to
            // checkIfNeedUpload. Example: plugged in 15 minutes, so 15 >= 10 and it uploads if the
            // spacing allows.
            uploadBatteryDetails("plugged out", false, true, 30 * 1000);
        }
    }

    /**
     * 开关变化的回调，微信告知 开启/关闭 长续航
     */
    private void pushAutoSwitchSettingCallback(Context context, PushAutoSwitchCallbackBean info) {
        // Fire-and-forget report of the setting change; failures are only logged.
        new LongBatteryLifeProxy(context)
                .pushAutoSwitchSettingCallback(info)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "pushAutoSwitchSettingCallback onCompleted", e);
                    }

                    @Override
                    public void onNext(Object s) {
                        Logger.info(TAG, "pushAutoSwitchSettingCallback onNext:" + s);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private boolean deleteBatteryDetailsForBatch(List<DbBatteryDetail> batteryDetails) {
        // Shares the lock with insert and query so a batch delete never overlaps them.
        synchronized (DbBatteryDetail.class){
            Logger.info(TAG, "deleteBatteryDetailsForBatch: " + batteryDetails.size());
            boolean isSuccess = batteryDetailRxDao.deleteForBatch(batteryDetails);
            Logger.info(TAG, "deleteBatteryDetailsForBatch result: " + isSuccess);
            return isSuccess;
        }
    }

    private UploadBatteryDetailsRequest getUploadBatteryDetailsRequest(List<DbBatteryDetail> batteryDetailList) {
        UploadBatteryDetailsRequest request = new UploadBatteryDetailsRequest();
        request.setBatteryConsumptionList(batteryDetailList);
        WatchRemainingBattery watchRemainingBattery = new WatchRemainingBattery();
        watchRemainingBattery.setWatchId(getWatchId());
        watchRemainingBattery.setCreateTime(System.currentTimeMillis());
        // The snapshot takes its level from WatchDataBase rather than the sticky battery intent,
        // along with the current shutdown values.
        watchRemainingBattery.setBattery(WatchDataBase.getWatchBatteryLevel(getContext()));
        watchRemainingBattery.setShutdownBattery(shutdownBattery);
        watchRemainingBattery.setShutdownLocationSwitch(shutdownLocationSwitch);
        request.setWatchRemainingBattery(watchRemainingBattery);
        return request;
    }

    private List<DbBatteryDetail> getAllBatteryDetails(){
        Logger.info(TAG, "getAllBatteryDetails");
        synchronized (DbBatteryDetail.class){
            // Stores the result in the batteryDetails field, which the upload chain later deletes
            // from once the server accepts the rows.
            batteryDetails = batteryDetailRxDao.queryAllByOrder("recordTime", false);
            if (!CollectionUtils3.isEmpty(batteryDetails))
                Logger.info(TAG, "查询到的记录数量: " + batteryDetails.size());
        }
        return batteryDetails;
    }

    //充电时间>10min，且未上报 || 距离上次上报大于1h
    private boolean checkIfNeedUpload(){
        // Example: plugged at 10:00 and unplugged at 10:12 gives 12 minutes, which uploads if no
        // available time was fetched since; before any charge both times are 0 and this test
        // fails.
        if(lastEndChargeTime - lastStartChargeTime >= 10 * 60 * 1000 && !hasUploadAfterCharge){
            Logger.info(TAG, "checkIfNeedUpload: 充电时间超过10分钟且此次充电未上报过，上报");
            return true;
        }
        // With lastUploadTime still 0 this is always true, so the first upload after start is not
        // held back.
        if(System.currentTimeMillis() - lastUploadTime >= 60 * 60 * 1000){
            Logger.info(TAG, "checkIfNeedUpload: 距离上次上报已过去1小时，上报");
            return true;
        }
        return false;
    }

    private String getWatchId() {
        return WatchUtil.getWatchId();
    }

    private boolean isTopRunning() {
        return ModeManager.getInstance().getCurrentMode() == Mode.LONG_BATTERY_MODE;
    }

    @Override
    public void insertBatteryDetail(boolean isPluggedStatusChange, boolean isModeSwitch, boolean isBoot, boolean isShutdown) {
        if (!FeatureFlags.isFeature124()) {
            Logger.info(TAG, "insertBatteryDetail: 当前机型不支持长续航模式");
            return;
        }

        Logger.info(TAG, "insertBatteryDetail, isPluggedStatusChange: " + isPluggedStatusChange + ", isModeChange: " +
                isModeSwitch + ", isBoot: " + isBoot + ", isShutdown: " + isShutdown);

        // The periodic record alarm is re-armed on every call, even when the record itself is
        // skipped below.
        SystemAlarmUtil.cancelRecordBatteryAlarm(getContext());
        SystemAlarmUtil.setRecordBatteryAlarm(getContext());

        //充电过程中不记录
        if (!isPluggedStatusChange && isPluggedIn) {
            Logger.info(TAG, "充电中，不记录数据");
            return;
        }

        // The row is built on the main thread, where the current mode is read at that moment.
        RxUtils.runOnMain(() -> {
            boolean isLongBatteryMode = ModeManager.getInstance().getCurrentMode() == Mode.LONG_BATTERY_MODE;
            if (isModeSwitch) {
                insertBatteryDetailForModeChange(isLongBatteryMode);
            } else {
                insertBatteryDetailForOther(isLongBatteryMode, isPluggedStatusChange, isBoot, isShutdown);
            }
        });
    }

    /**
     * Fixed list of push type codes handed to IMWatch as the whitelist when the mode changes; the
     * codes are passed on as they are.
     */
    private ArrayList<Integer> getDefaultWhitePushType() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(2);
        list.add(5);
        list.add(20);
        list.add(30);
        list.add(35);
        list.add(40);
        list.add(60);
        list.add(92);
        list.add(104);
        list.add(24003);
        list.add(24503);
        list.add(24006);
        list.add(24007);
        list.add(29001);
        list.add(29009);
        list.add(29012);
        list.add(29013);
        list.add(11006);
        list.add(11007);
        list.add(350);
        list.add(4);
        list.add(3);
        list.add(43000);
        list.add(43001);
        list.add(24009);
        list.add(24014);
        list.add(19012);
        list.add(10002);
        list.add(11010);
        list.add(11011);
        return list;
    }

    private Uri getContactUri() {
        return Uri.parse("content://com.brirevan.contact.provider" + File.separator + "shortDialNumTable");
    }

    private List<String> getShortNumberList() {
        List<String> shortNumbers = new ArrayList<>();
        Cursor cursor = null;
        try {
            Uri contactUri = getContactUri();
            cursor = context.getContentResolver().query(contactUri, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String shortDialNumber = cursor.getString(cursor.getColumnIndex("shortDialNumber"));
                    Logger.info(TAG, "query short number : " + id + " - " + shortDialNumber);
                    if (!TextUtils.isEmpty(shortDialNumber)) {
                        shortNumbers.add(shortDialNumber);
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.info(TAG, "家庭短号白名单 : " + shortNumbers);
        return shortNumbers;
    }

    /**
     * Writes two rows: the first is tagged with the previous mode's model and an ending code, the
     * second with the new mode's model and a starting code. Entering gives (3, model 2) then (4,
     * model 1); leaving gives (6, model 1) then (1, model 2), the same codes getWatchStatus uses.
     */
    private void insertBatteryDetailForModeChange(boolean isLongBatteryMode) {
        int type = isLongBatteryMode ? 3 : 6;
        int model = isLongBatteryMode ? 2 : 1;
        DbBatteryDetail allowShutdownGeotechnicalSegmentDetail = new DbBatteryDetail();
        allowShutdownGeotechnicalSegmentDetail.setRecordTime(System.currentTimeMillis());
        allowShutdownGeotechnicalSegmentDetail.setCurrentBattery(WatchDataBase.getWatchBatteryLevel(getContext()));
        allowShutdownGeotechnicalSegmentDetail.setType(type);
        allowShutdownGeotechnicalSegmentDetail.setModel(model);
        insertBatteryDetail(allowShutdownGeotechnicalSegmentDetail);

        type = isLongBatteryMode ? 4 : 1;
        model = isLongBatteryMode ? 1 : 2;
        DbBatteryDetail noticeGeotechnicalSegmentDetail = new DbBatteryDetail();
        noticeGeotechnicalSegmentDetail.setRecordTime(System.currentTimeMillis());
        noticeGeotechnicalSegmentDetail.setCurrentBattery(WatchDataBase.getWatchBatteryLevel(getContext()));
        noticeGeotechnicalSegmentDetail.setType(type);
        noticeGeotechnicalSegmentDetail.setModel(model);
        insertBatteryDetail(noticeGeotechnicalSegmentDetail);
    }

    /**
     * Writes one row whose type comes from getWatchStatus; model is 1 in long-battery mode and 2
     * otherwise.
     */
    private void insertBatteryDetailForOther(boolean isLongBatteryMode, boolean isPluggedStatusChange, boolean isBoot, boolean isShutdown) {
        int type = getWatchStatus(isLongBatteryMode, isPluggedStatusChange, isBoot, isShutdown);
        DbBatteryDetail watchPowerGeotechnicalSegmentDetail = new DbBatteryDetail();
        watchPowerGeotechnicalSegmentDetail.setRecordTime(System.currentTimeMillis());
        watchPowerGeotechnicalSegmentDetail.setCurrentBattery(WatchDataBase.getWatchBatteryLevel(getContext()));
        watchPowerGeotechnicalSegmentDetail.setType(type);
        int model = isLongBatteryMode ? 1 : 2;
        watchPowerGeotechnicalSegmentDetail.setModel(model);
        insertBatteryDetail(watchPowerGeotechnicalSegmentDetail);
    }

    private void insertBatteryDetail(DbBatteryDetail batteryDetail) {
        // Old data is pruned under the same lock before each insert; a failed insert is only
        // logged.
        synchronized (DbBatteryDetail.class){
            clearUselessData();
            Logger.info(TAG, "insertBatteryDetail: " + batteryDetail + ", isPluggedIn: " + isPluggedIn);
            boolean isSuccess = batteryDetailRxDao.insert(batteryDetail);
            if(!isSuccess){
                Logger.warning(TAG, "insertBatteryDetail result false ! ");
            }
        }
    }

    //隔24小时删除一次3天前的数据
    private void clearUselessData(){
        // Runs at most once per 24 hours and deletes rows with recordTime from 0 to three days ago
        // inclusive. Example: now T removes up to T minus 259200000 ms. An exception leaves the
        // clear time unchanged, so the next insert tries again.
        long currentTime = System.currentTimeMillis();
        long lastClearTime = InitSharedTool.getLastClearUselessDataTime(getContext());
        if(currentTime - lastClearTime < 24 * 60 * 60 * 1000){
            return;
        }
        DeleteBuilder<DbBatteryDetail, Integer> deleteBuilder = batteryDetailRxDao.getDao().deleteBuilder();
        Where<DbBatteryDetail, Integer> where = deleteBuilder.where();
        try {
            where.between("recordTime", 0, currentTime - 3 * 24 * 60 * 60 * 1000);
            int deleteCount = deleteBuilder.delete();
            if (deleteCount >= 0)
                InitSharedTool.saveLastClearUselessDataTime(getContext(), currentTime);
        } catch (Exception e) {
            Logger.error(TAG, "clearUselessData#error", e);
        }
    }

    /**
     * Codes: long-battery mode uses 4 for boot or unplug, 6 for shutdown or plugged, 5 otherwise;
     * normal mode uses 1, 3 and 2 in the same places. Example: the periodic alarm, unplugged, in
     * normal mode gives 2.
     */
    private int getWatchStatus(boolean isLongBatteryMode, boolean isPluggedStatusChange, boolean isBoot, boolean isShutdown) {
        Logger.info(TAG, "getWatchStatus, isPluggedIn: " + isPluggedIn);
        int watchStatus;
        if (isLongBatteryMode) {
            if (isPluggedStatusChange) {
                watchStatus = isPluggedIn ? 6 : 4;
            } else {
                if (isBoot) {
                    watchStatus = 4;
                } else {
                    if (isShutdown || isPluggedIn) {
                        watchStatus = 6;
                    } else {
                        watchStatus = 5;
                    }
                }
            }
        } else {
            if (isPluggedStatusChange) {
                watchStatus = isPluggedIn ? 3 : 1;
            } else {
                if (isBoot) {
                    watchStatus = 1;
                } else {
                    if (isShutdown || isPluggedIn) {
                        watchStatus = 3;
                    } else {
                        watchStatus = 2;
                    }
                }
            }
        }
        return watchStatus;
    }

    @Override
    public void onBatteryChanged(int i, boolean b, boolean b1, boolean b2, boolean b3) {

    }

    @Override
    public void onQuickCharge(boolean quickCharge) {

    }

    @Override
    public void onRawChanged(int level, int rawLevel, int rawVoltage, int temp, boolean acOnline, boolean usbOnline,
                             boolean wirelessOnline, boolean batteryPresence, boolean hasUsbPort) {

    }

    @Override
    public void handleServerStatus(boolean status) {
        boolean localPrepared = ModeManager.getInstance().isModePrepared(Mode.LONG_BATTERY_MODE);
        if (status != localPrepared) {
            Logger.debug(TAG, "服务器长续航状态与本地状态不一致");
            handleHttpChangedCallback(localPrepared);
        }
    }
}
