/*
 * Receives broadcast intents carrying server push messages, parses them into ImMessage objects and
 * dispatches each by its numeric type to a handler. Handlers update the stored watch account,
 * trigger sync services or mode presenters, forward settings to phones through MsgPushServiceImpl,
 * or wipe user data through DissolveHelper. A config-update action bypasses message parsing and
 * only starts an account sync. All parsing and routing runs inside dealAction, which onReceive
 * hands to RxUtils.runOnMain; network pushes subscribe on the RxJava io scheduler. The static
 * watchAttributeChangeRecorder keeps per-item timestamps across broadcasts so older attribute
 * messages do not overwrite newer values.
 */
package com.brirevan.initservice.receiver;

import org.greenrobot.eventbus.EventBus;
import rx.schedulers.Schedulers;
import rx.functions.Func2;
import rx.functions.Func1;
import rx.Observer;
import rx.Subscriber;
import rx.Observable;
import static com.brirevan.i3launcher.Logger.debug;
import static com.brirevan.i3launcher.Logger.error;
import static com.brirevan.i3launcher.Logger.info;
import static com.brirevan.i3launcher.Logger.warning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.i3launcher.DeviceInfo5;
import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.HeadsetManager;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.SimTypeUtil;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.initservice.event.WatchLockedMessageEvent;
import com.brirevan.initservice.net.watch.NetModelConvert;
import com.brirevan.initservice.net.watch.bean.PushToWatch;
import com.brirevan.initservice.net.watch.proxy.MsgPushHttpServiceProxy;
import com.brirevan.initservice.other.guard.school.SchoolGuardServiceImpl;
import com.brirevan.initservice.other.juniorschool.OsTypeCheckImpl;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.classmode.IClassModeServicePresenter;
import com.brirevan.initservice.other.mode.service.longbattery.service.ILongBatteryServicePresenter;
import com.brirevan.initservice.other.mode.service.sleep.ISleepModeServicePresenter;
import com.brirevan.initservice.other.mode.service.watchloss.IWatchLossServicePresenter;
import com.brirevan.initservice.other.paipop.PaiPopNotification;
import com.brirevan.initservice.receiver.bean.ImMessage;
import com.brirevan.initservice.receiver.bean.ImMessageData;
import com.brirevan.initservice.receiver.bean.PushNotice;
import com.brirevan.initservice.receiver.bean.WatchAttribute;
import com.brirevan.initservice.receiver.bean.WatchAttributeChangeRecorder;
import com.brirevan.initservice.receiver.bean.WatchSetting;
import com.brirevan.initservice.receiver.bean.WatchSettingNotice;
import com.brirevan.initservice.serve.helper.DissolveHelper;
import com.brirevan.initservice.serve.impl.AppVersionServeImpl;
import com.brirevan.initservice.serve.impl.BindStateServiceImpl;
import com.brirevan.initservice.serve.impl.MsgPushServiceImpl;
import com.brirevan.initservice.serve.impl.poweroff.PowerOffServiceImpl;
import com.brirevan.utils.encode.JSONUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理初始化推送的接收类
 */
public class InitServiceIMReceiver extends BroadcastReceiver {

    private static final String TAG = "InitServiceIMReceiver";

    /**
     * Serves two roles: the intent extra holding the message JSON, and the "data" key at two
     * nesting levels inside setting-push payloads.
     */
    public static final String KEY_DATA = "data";

    /**
     * 耳机推送类型表示：设置变更推送
     **/
    public static final int HEADSET_SETTING_CHANGE = 1;

    /**
     * 耳机推送类型表示：上报最新数据
     **/
    public static final int HEADSET_UPLOAD_DATA = 2;

    /**
     * 迁移解绑
     */
    private static final int MIGRATION_UNBUNDLING = 0;

    /**
     * JSON key for the inner setting category in setting pushes and for the outer type field of
     * the notice sent to phones.
     */
    public static final String TYPE = "type";
    /**
     * 孩子校园守护相关设置类型
     */
    private static final int TYPE_GUARD = 2;

    /**
     * Keys in the inner setting JSON that mark a school-guard change, as opposed to the two Wi-Fi
     * keys below that mark a holiday-guard change.
     */
    private static final String NAME_LEGAL_HOLIDAY_SWITCH = "legalHolidaySwitch";
    private static final String NAME_GUARDS = "guards";
    private static final String NAME_GUARD_SWITCH = "guardSwitch";
    private static final String NAME_GUARDS_WIFI = "guardsWifi";
    private static final String NAME_GUARD_SWITCH_WIFI = "guardSwitchWifi";

    /**
     * Static so it outlives a single receiver instance and keeps each item's last timestamp across
     * messages; it is created lazily on the first attribute push and stays null if construction
     * throws.
     */
    public static WatchAttributeChangeRecorder watchAttributeChangeRecorder;

    /**
     * Used both as the retry limit and to size the zip range in updateWatchAttribute: range(1, 4)
     * emits 1 to 4, and the fourth failure ends the stream with an error, so at most three retries
     * occur.
     */
    private static final Integer NET_RETRY_COUNT = 3;

    /**
     * 解锁手表的action
     */
    private static final String UNLOCK_ACTION = "com.brirevan.watch.unlock.watch";

    /**
     * 回收wifi类型
     */
    private static final int RECYCLE_WIFI_TYPE = 7;

    /**
     * 切换wifi类型
     */
    private static final int CHANGE_WIFI_TYPE = 8;


    /**
     * 播放手表锁定声音
     */
    private static final int WATCH_LOCKED_SOUND_START   = 1;
    private static final int WATCH_LOCKED_SOUND_STOP    = 0;


    /**
     * Hands dealAction to RxUtils.runOnMain rather than processing the intent inline.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                dealAction(context, intent);
            }
        });
    }


    /**
     * Validates the intent in three steps (non-null, non-empty action, known action) before any
     * JSON parsing; each failed check logs and returns.
     */
    private void dealAction(Context context, Intent intent) {
        if (intent == null) {
            error(TAG, "intent is null.");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            error(TAG, "action is null.");
            return;
        }
        // The log call runs before the action check, so intents with unsupported actions are still
        // logged with their data extra.
        info(TAG, "action:" + intent.getAction() + " data:" + intent.getStringExtra(KEY_DATA));

        // The config-update action is checked before the IM action and needs no payload: it only
        // triggers an account sync.
        if ("com.brirevan.http.action.conf_update".equals(action)) {
            debug(TAG, "服务器配置更新: uri = " + intent.getData());
            syncWatchAccount(context);
            return;
        }

        if (!action.equals("com.brirevan.initservice.im.data")) {
            warning(TAG, "action is illegal.");
            return;
        }

        // A missing or malformed data extra leaves data null, and the broadcast is dropped without
        // a log line.
        ImMessageData data = JSONUtil.fromJSON(intent.getStringExtra(KEY_DATA), ImMessageData.class);
        if (data == null) {
            return;
        }

        ImMessage message = data.getMessage();
        // A null type is rejected here because dealMsg switches on the Integer type, and unboxing
        // a null would throw.
        if (message == null || message.getType() == null) {
            return;
        }
        // Handlers receive the application context, so work scheduled later does not hold the
        // broadcast context.
        dealMsg(context.getApplicationContext(), message);
    }

    /**
     * 处理服务器下发的消息
     */
    private void dealMsg(Context context, ImMessage message) {
        Integer type = message.getType();
        String content = message.getContent();
        info(TAG, "dealMsg:type=" + type + ",content=" + content);
        // Types not listed, including 28, have no effect beyond the log line. Several cases fetch
        // a mode presenter from ModeManager and skip the call when none is registered.
        switch (type) {
            case 104:
                updateWatchAttribute(context, message);
                break;
            case 20:
                dealDissolveFamily(context, message);
                break;
            case 28:
                // 该类型不做处理
                break;
            case 256:
                info(TAG, "wifi 变更推送");
                updateHomeWiFi(context, message);
                break;
            case 292:
                info(TAG, "Receive factory reset push");
                rebootWipeUserData(context, true);
                break;
            case 408:
                PaiPopNotification.onPaiPush(context, content);
                break;
            case 480:
                info(TAG, "App Version 同步到服务器后的推送");
                AppVersionServeImpl.getInstance(context.getApplicationContext()).appVersionPush(content);
                break;
            case 60:
                // The class-mode sync is deferred through runAfterMain, while the push to the
                // watch is issued immediately afterwards, so in code order the push call comes
                // first.
                syncClassMode(message.getWatchId());
                pushClassMode(context, message);
                break;
            case 30:
                dealWatchSettingPush(context, message);
                break;
            case 36:
                dealNumberChange(context, message);
                break;
            case 35:
                dealBindSync(context, message);
                break;
            case 24999:
                info(TAG, "无线耳机控制项改变.或者请求上传最新数据的推送");
                dealHeadsetPush(context, message);
                break;
            case 24501:
                dealOSTypeModeChange(context, message);
                break;
            case 24009:
                info(TAG, "收到睡眠模式变更推送");
                syncSleepMode(context, message.getWatchId());
                pushSleepMode(context, message);
                break;
            case 24003:
                info(TAG,"收到长续航模式变更推送");
                ILongBatteryServicePresenter longBatteryServicePresenter = (ILongBatteryServicePresenter)
                        ModeManager.getInstance().getPresenter(Mode.LONG_BATTERY_MODE);
                if (longBatteryServicePresenter != null) {
                    longBatteryServicePresenter.dealLongBatteryLifeChange(message);
                }
                break;
            case 24503:
                info(TAG,"收到长续航模式自动切换模式变更推送");
                ILongBatteryServicePresenter longBatterAutoModeServicePresenter = (ILongBatteryServicePresenter)
                        ModeManager.getInstance().getPresenter(Mode.LONG_BATTERY_MODE);
                if (longBatterAutoModeServicePresenter != null) {
                    longBatterAutoModeServicePresenter.dealLongBatteryLifeAutoModeChange(message);
                }
                break;
            case 24006:
                //服务器要求手表上传电量详情
                ILongBatteryServicePresenter batteryServicePresenter = (ILongBatteryServicePresenter)
                        ModeManager.getInstance().getPresenter(Mode.LONG_BATTERY_MODE);
                if (null != batteryServicePresenter) {
                    // Passes a reason string, two flags and 30 * 1000, which evaluates to 30000.
                    batteryServicePresenter.uploadBatteryDetails("push type upload detail", true, false, 30 * 1000);
                }
                break;
            case 11006:
                dealWatchLockedPlaySound(context, message);
                break;
            case 11007:
                dealWatchLockedMessage(context, message);
                break;
            default:
                info(TAG, "Ignore push type");
                break;
        }
    }

    //睡眠模式推送到手表
    private void pushSleepMode(Context context, ImMessage message) {
        // Forwards the raw message content unchanged under type 24009, the same type the push
        // arrived with.
        PushToWatch pushToWatch = new PushToWatch();
        pushToWatch.setType(24009);
        pushToWatch.setWatchId(message.getWatchId());
        pushToWatch.setData(message.getContent());
        push(context, pushToWatch);
    }

    /**
     * The watchId argument is not read; the presenter is given WatchUtil.getWatchId(). The
     * power-off sync runs whether or not a sleep-mode presenter exists.
     */
    private void syncSleepMode(Context context ,String watchId) {
        RxUtils.runAfterMain(new Runnable() {
            @Override
            public void run() {
                ISleepModeServicePresenter presenter = (ISleepModeServicePresenter)
                        ModeManager.getInstance().getPresenter(Mode.SLEEP_MODE);
                if (presenter != null) {
                    presenter.syncSleepMode(WatchUtil.getWatchId());
                }
                PowerOffServiceImpl.getInstance().syncPowerOff();
            }
        }, 300L);
    }

    /**
     * 校园模式版本的变更推送，这里统一处理成检测OsType弹窗提示
     */
    private void dealOSTypeModeChange(Context context, ImMessage message) {
        // Any exception from the OS-type check is caught and only logged at debug level, so a
        // failing check never reaches the receiver.
        try {
            OsTypeCheckImpl.getInstance(context).checkOSTypeModeWithThreshold();
        } catch (Exception e) {
            debug(TAG, e);
        }
    }

    /**
     * 解散家庭的推送
     */
    private void dealDissolveFamily(Context context, ImMessage message) {
        // An empty content means a plain dissolve: user data is wiped with reply=false and no
        // bind-number check is made.
        if (TextUtils.isEmpty(message.getContent())) {
            info(TAG, "dissolution the family");
            rebootWipeUserData(context, false);
        } else {
            try {
                JSONObject content = new JSONObject(message.getContent());
                // Defaults matter here: a missing migrationType becomes 0 (MIGRATION_UNBUNDLING),
                // a missing recovery becomes 1, and a missing bindNumber becomes "", which fails
                // the match below unless the device's own bind number is also empty.
                int migrationTypes = content.optInt("migrationType", 0);
                String bindNumber = content.optString("bindNumber", "");
                int recovery = content.optInt("recovery", 1);

                DeviceInfo5 deviceInfo = new DeviceInfo5(context);
                String selfBindNumber = deviceInfo.getBindNumber();
                // A push addressed to another bind number is ignored, so one device never acts on
                // a dissolve meant for a different device.
                if (!selfBindNumber.equals(bindNumber)) {
                    info(TAG, "bindNumber is not match.");
                    return;
                }

                info(TAG, "migrationType：" + migrationTypes + "，bindNumber：" +
                        bindNumber + "，recovery:" + recovery);
                // Example: {"migrationType":1,"bindNumber":B} with B equal to the device's bind
                // number stores the migrated flag and resyncs the account; migrationType 2 wipes
                // with the int overload and argument 2; any other value only logs.
                switch (migrationTypes) {
                    case 1:
                        info(TAG, "The data migration is moved in and update the data.");
                        InitSharedTool.saveDataMigrated(context, true);
                        syncWatchAccount(context);
                        break;
                    case MIGRATION_UNBUNDLING: {
                        // Passes the parsed recovery value (1 when absent) into
                        // MigrateSystem.isResetSystem together with 0 and true.
                        MigrateSystem.isResetSystem(context, recovery, 0, true);
                        break;
                    }
                    case 2:
                        info(TAG, "The data recover and update the data.");
                        rebootWipeUserData(context, 2);
                        break;
                    default:
                        info(TAG, "unknown dissolve type.");
                        break;
                }
            } catch (Exception e) {
                debug(TAG, e);
                // Any exception in the structured path, including malformed JSON, falls back to
                // the same wipe as an empty-content dissolve.
                rebootWipeUserData(context, false);
            }
        }
    }

    /**
     * 更换手机号码推送
     */
    private void dealNumberChange(Context context, ImMessage message) {
        info(TAG, message.getContent());
        try {
            // Only "number" is mandatory (getString throws when it is absent); the other fields
            // default to "" or to the ints given below.
            JSONObject content = new JSONObject(message.getContent());
            String mobileNumber = content.getString("number");
            String mobileNumberNew = content.optString("mobileNumberNew");
            String countryCode = content.optString("countryCode");
            String identify = content.optString("identify");
            // The SIM number is written to prefs before the account object is built, so it stays
            // stored even if a later step throws.
            LauncherPrefs.setSimImNumber(context, mobileNumber);
            int simType = content.optInt("cardType", 1);
            int volteSwitch = content.optInt("volteSwitch", 0);
            // Converts the raw cardType (default 1) into the value stored as the SIM type.
            int simTypeStr = SimTypeUtil.getSimType(context, simType);

            DbWatchAccount watchAccount = new DbWatchAccount();
            watchAccount.setWatchId(message.getWatchId());
            watchAccount.setNumber(mobileNumber);
            watchAccount.setSimType(simTypeStr);
            watchAccount.setMobileNumberNew(mobileNumberNew);
            watchAccount.setCountryCode(countryCode);
            watchAccount.setSmsIdentify(identify);
            watchAccount.setVolteSwitch(volteSwitch);
            // Only the fields set above are filled; how the other fields of this partial account
            // are merged is left to WatchAccountService.
            updateWatchAccount(context, watchAccount);
        } catch (Exception e) {
            debug(TAG, e);
            // On any parse or update failure, a full account sync is requested instead of a
            // partial update.
            syncWatchAccount(context);
        }
    }

    /**
     * 绑定相关处理
     */
    private void dealBindSync(Context context, ImMessage message) {
        try {
            JSONObject contentObject = new JSONObject(message.getContent());
            int type = contentObject.getInt("type");
            int action = contentObject.getInt("action");
            // Only the pair type=0 and action=0 is acted on; every other combination is silently
            // ignored, and missing keys throw and are logged at debug level.
            if (action == 0 && type == 0) {
                debug(TAG, "The administrator binding");
                updateBindState(context);
                syncWatchAccount(context);
            }
        } catch (Exception e) {
            debug(TAG, e);
        }
    }

    private void updateBindState(Context context) {
        BindStateServiceImpl.getInstance().adminBindEvent(context);
    }


    /**
     * 手表属性变更
     */
    private void updateWatchAttribute(final Context context, ImMessage message) {
        // A content string that cannot be parsed into WatchAttribute drops the push with no DB
        // update and no forwarding.
        WatchAttribute attribute = JSONUtil.fromJSON(message.getContent(), WatchAttribute.class);
        if (attribute == null) {
            return;
        }

        /** 按消息时间戳将无需更新的设置项置空 **/
        if (watchAttributeChangeRecorder == null) {
            try {
                watchAttributeChangeRecorder = new WatchAttributeChangeRecorder();
                // Items whose recorded timestamp shows a newer change are nulled in the attribute,
                // so the conversion below carries only the fields this message may overwrite. If
                // construction throws, the recorder stays null, this message is applied
                // unfiltered, and the next message tries construction again.
                watchAttributeChangeRecorder.setItemNeedNotUpdateToNull(attribute, message.getTimestamp());
            } catch (ClassNotFoundException e) {
                error(TAG, "初始化 WatchAttributeChangeRecorder 失败", e);
            }
        } else {
            watchAttributeChangeRecorder.setItemNeedNotUpdateToNull(attribute, message.getTimestamp());
        }

        debug(TAG, "updateWatchAttribute,attribute =  " + attribute.toString());
        final DbWatchAccount watchAccount = NetModelConvert.toWatchAccount(message.getWatchId(),
                attribute);
        // The DB update and mode checks run synchronously before the network push is even
        // subscribed, so local state changes even if every push attempt fails.
        updateSetting(context, watchAccount);

        Observable<String> pushObservable = pushSetting(context, message, watchAccount);
        // retryWhen resubscribes only to the Observable returned by pushSetting; the time-zone
        // fill and PushToWatch construction inside pushSetting run once. Delays grow as
        // 2^retryCount seconds: 2 s, 4 s, then 8 s.
        pushObservable.retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
            @Override
            public Observable<?> call(Observable<? extends Throwable> attempts) {//指定重试的次数和间隔
                return attempts
                        .zipWith(Observable.range(1, NET_RETRY_COUNT + 1),
                                new Func2<Throwable, Integer, Integer>() {
                                    @Override
                                    public Integer call(Throwable throwable, Integer integer) {
                                        return integer;
                                    }
                                })
                        .flatMap(new Func1<Integer, Observable<? extends Long>>() {
                            @Override
                            public Observable<? extends Long> call(Integer retryCount) {
                                info(TAG, "pushSetting retry ：" + retryCount);
                                // On the fourth failure, retryCount is 4 > 3, and the emitted
                                // error ends the chain, reaching onError below.
                                if (retryCount > NET_RETRY_COUNT) {
                                    debug(TAG, "pushSetting retry count is over " );
                                    return Observable.error(new Throwable("pushSetting retry count is over"));
                                }
                                return Observable.timer((long) Math.pow(2, retryCount),
                                        TimeUnit.SECONDS);
                            }
                        });
            }
        })

                .subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        debug(TAG, "pushMsg onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        error(TAG, "pushMsg 错误信息：" + e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        debug(TAG, "pushMsg：" + s);
                    }
                });
    }

    /**
     * update DB and updateSetting
     */
    private void updateSetting(Context context, DbWatchAccount watchAccount) {
        // Writes the account first, then re-evaluates modes only for the settings present
        // (non-null) in this update.
        updateWatchAccount(context, watchAccount);

        if (watchAccount.getClassModeCallSwitch() != null) {
            // A changed class-mode call switch resets class mode only when it is already running,
            // with argument 12.
            ModeManager.getInstance().resetModeIfRunning(12,
                    Mode.CLASS_MODE);
        }

        if (watchAccount.getClassModeHolidaySwitch() != null) {
            // The mode argument is derived from the switch value, e.g. a holiday switch of 0 gives
            // checkMode(11, ...) and 1 gives checkMode(12, ...).
            ModeManager.getInstance().checkMode(11 + watchAccount.getClassModeHolidaySwitch(),
                    Mode.CLASS_MODE);
        }

        // Watch-loss mode is rechecked only when both the loss switch and the fixed-position scene
        // arrived in this update.
        if (watchAccount.getLossSwitch() != null && watchAccount.getFixedPositionScene() != null){
            ModeManager.getInstance().checkMode(70, Mode.WATCH_LOSS);
        }
    }

    /**
     * 同步手表账号信息
     */
    private void syncWatchAccount(Context context) {
        // The context parameter is not used; the sync goes through the registered
        // WatchAccountService singleton.
        SingletonRegistry.get(WatchAccountService.class).checkAndSync();
    }

    /**
     * 更新校园守护
     */
    private void updateHomeWiFi(Context context, ImMessage message) {
        debug(TAG, "-----更新wifi------updateHomeWiFi------>" + message);
        try {
            // Expects content like {"wifi": "..."}; a missing key or bad JSON throws and is only
            // logged, leaving stored Wi-Fi unchanged.
            JSONObject p = new JSONObject(message.getContent());
            String wifis = p.getString("wifi");
            SchoolGuardServiceImpl service = new SchoolGuardServiceImpl(context);
            service.updateHomeWiFi(wifis);
        } catch (Exception e) {
            debug(TAG, e);
        }
    }

    /**
     * Fetches the presenter inside the deferred runnable, so it sees whatever is registered when
     * the runnable runs, not at push time.
     */
    private void syncClassMode(final String watchId) {
        RxUtils.runAfterMain(new Runnable() {
            @Override
            public void run() {
                IClassModeServicePresenter presenter = (IClassModeServicePresenter)
                        ModeManager.getInstance().getPresenter(Mode.CLASS_MODE);
                if (presenter != null) {
                    presenter.syncClassMode(watchId);
                }
            }
        }, 300L);
    }

    /**
     * 处理手表设置和孩子校园守护的设置项推送
     */
    private void dealWatchSettingPush(Context context, ImMessage message) {
        // Payload is nested three levels: content JSON → "data" string → JSON with "type" and
        // "data" string → inner object. Any missing key at any level, including the required
        // "mobileId", aborts the whole push through the catch below.
        try {
            String watchId = message.getWatchId();
            JSONObject messageJson = new JSONObject(message.getContent());
            String data = messageJson.getString(KEY_DATA);
            JSONObject dataJson = new JSONObject(data);
            final int type = dataJson.getInt(TYPE);
            String innerData = dataJson.getString(KEY_DATA);
            info(TAG, "innerData：" + innerData);
            JSONObject object = new JSONObject(innerData);
            String mobileId = object.getString("mobileId");
            String icon = object.optString("icon", "");
            // For guard-type pushes nothing is written to the local account; the change is only
            // signalled. A guard push with none of the five known keys does nothing.
            if (type == TYPE_GUARD) {
                if (object.has(NAME_GUARD_SWITCH) || object.has(NAME_GUARDS)
                        || object.has(NAME_LEGAL_HOLIDAY_SWITCH)) {
                    pushSchoolGuardSetting(context);
                } else if (object.has(NAME_GUARD_SWITCH_WIFI) || object.has(NAME_GUARDS_WIFI)) {
                    pushHolidayGuardSetting(context, watchId);
                }
            } else {
                // Non-guard types are treated as general watch settings: saved locally with the
                // icon (default "") and then announced to phones, tagged with the originating
                // mobileId.
                WatchSetting setting = JSONUtil.fromJSON(innerData, WatchSetting.class);
                DbWatchAccount watchAccount = NetModelConvert.toWatchAccount(context,
                        message.getWatchId(), setting);
                watchAccount.setIcon(icon);
                updateWatchAccount(context, watchAccount);
                pushWatchSetting(context, watchAccount, mobileId);
            }
        } catch (Exception e) {
            debug(TAG, e);
        }
    }

    private void updateWatchAccount(Context context, DbWatchAccount watchAccount) {
        SingletonRegistry.get(WatchAccountService.class)
                .updateWatchAccount(watchAccount);
    }

    /**
     * Returns a cold Observable; nothing is sent until updateWatchAttribute subscribes to it.
     */
    private Observable<String> pushSetting(Context context, ImMessage message, DbWatchAccount watchAccount) {
        info(TAG, "Settings change");
        // When automatic time zone is switched off (0) and the update has no time zone, the
        // locally stored time zone is copied into the account object.
        if (watchAccount != null
                && watchAccount.getTimeZone() == null
                && watchAccount.getAutoTimeZoneSwitch() != null
                && watchAccount.getAutoTimeZoneSwitch() == 0) {
            DbWatchAccount watch = SingletonRegistry.get(WatchAccountService.class)
                    .getLocalWatchAccount();
            if (watch != null) {
                watchAccount.setTimeZone(watch.getTimeZone());
            }
        }

        PushToWatch pushToWatch = new PushToWatch();
        pushToWatch.setType(104);
        pushToWatch.setWatchId(message.getWatchId());
        // The push forwards the original message content under type 104, not a serialization of
        // watchAccount.
        pushToWatch.setData(message.getContent());
        return new MsgPushServiceImpl().pushMsgByBack(context, pushToWatch);
    }


    /**
     * Builds a type-13 notice with only a creation time and no data, wrapped in a type-38 push for
     * the given watch.
     */
    private void pushHolidayGuardSetting(Context context, String watchId) {
        info(TAG, "The guard Settings change");
        PushNotice pushNotice = new PushNotice();
        pushNotice.setType(13);
        pushNotice.setCreateTime(System.currentTimeMillis());
        PushToWatch pushToWatch = new PushToWatch();
        pushToWatch.setType(38);
        pushToWatch.setWatchId(watchId);
        pushToWatch.setData(JSONUtil.toJSON(pushNotice));
        push(context, pushToWatch);
    }

    /**
     * 校园守护变化后推送到手机
     */
    private void pushSchoolGuardSetting(final Context context) {
        info(TAG, "The school guard Settings change");
        // Uses a fresh proxy per call; the result is only logged, and a failure produces a warning
        // with no retry.
        MsgPushHttpServiceProxy service = new MsgPushHttpServiceProxy(context);
        service.pushMsgCallBack().subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        info(TAG, "push guard setting callback success!");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        warning(TAG, "error = ", throwable);
                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    /**
     * 设置变化后推送到手机
     */
    private void pushWatchSetting(Context context, DbWatchAccount watchAccount, String mobileId) {
        info(TAG, "Watch Settings change");
        PushNotice pushNotice = new PushNotice();
        pushNotice.setType(13);
        pushNotice.setCreateTime(System.currentTimeMillis());
        // The notice data is JSON that holds another JSON string:
        // {"type":0,"data":"<WatchSettingNotice JSON>"}, which is itself serialized again into the
        // PushToWatch data.
        Map<String, Object> content = new HashMap<>();
        content.put(TYPE, 0);
        WatchSettingNotice watchSettingNotice = new WatchSettingNotice();
        // changedTime and the notice createTime come from separate currentTimeMillis calls and can
        // differ by a few milliseconds.
        watchSettingNotice.setChangedTime(System.currentTimeMillis());
        watchSettingNotice.setMobileId(mobileId);
        content.put(KEY_DATA, JSONUtil.toJSON(getPushParam(watchSettingNotice,
                watchAccount)));
        pushNotice.setData(JSONUtil.toJSON(content));
        PushToWatch pushToWatch = new PushToWatch();
        pushToWatch.setType(38);
        pushToWatch.setWatchId(watchAccount.getWatchId());
        pushToWatch.setData(JSONUtil.toJSON(pushNotice));
        push(context, pushToWatch);
    }

    private WatchSettingNotice getPushParam(WatchSettingNotice setting,
                                            DbWatchAccount watchAccount) {
        // With a null setting or account, the setting is returned untouched (possibly null) and no
        // fields are copied.
        if (setting != null && watchAccount != null) {
            setting.setForceCallSwitch(watchAccount.getForceCallSwitch());
            setting.setLocateSwitch(watchAccount.getLocationAlertSwitch());
            setting.setInteractionCallSwitch(watchAccount.getInteractionCallSwitch());
            setting.setPowerLowProtectSwitch(watchAccount.getPowerLowProtectSwitch());
            setting.setOffTimeSwitch(watchAccount.getOffTimeSwitch());
            setting.setOnTimeSwitch(watchAccount.getOnTimeSwitch());
            setting.setRefuseStrangerSwitch(watchAccount.getRefuseStrangerSwitch());
            setting.setOffTime(watchAccount.getOffTime());
            setting.setOnTime(watchAccount.getOnTime());
            setting.setDialingSwitch(watchAccount.getDialingSwitch());

            // The water switch is copied only when FeatureFlags.alwaysFalse() returns true;
            // otherwise just a warning is logged and the field keeps its default.
            if (!FeatureFlags.alwaysFalse()) {
                warning(TAG, "该设备不支持泡水提醒！");
            } else {
                warning(TAG, "该设备支持泡水提醒,添加开关");
                setting.setWaterSwitch(watchAccount.getWaterSwitch());
            }
        }
        return setting;
    }

    /**
     * 课堂模式推送到手表
     */
    private void pushClassMode(Context context, ImMessage message) {
        // Forwards the class-mode message content unchanged under its own type 60.
        PushToWatch pushToWatch = new PushToWatch();
        pushToWatch.setType(60);
        pushToWatch.setWatchId(message.getWatchId());
        pushToWatch.setData(message.getContent());
        push(context, pushToWatch);
    }

    private void push(Context context, PushToWatch pushToWatch) {
        // A new MsgPushServiceImpl is created per push; unlike pushSetting, pushMsg returns
        // nothing to subscribe to here, so there is no retry.
        new MsgPushServiceImpl().pushMsg(context, pushToWatch);
    }

    /**
     * The int and boolean overloads both delegate to DissolveHelper; the int form is used for data
     * recovery (argument 2) and the boolean form for resets and dissolves.
     */
    private void rebootWipeUserData(Context context, int reply) {
        DissolveHelper.rebootWipeUserData(context, reply);
    }

    private void rebootWipeUserData(Context context, boolean reply) {
        DissolveHelper.rebootWipeUserData(context, reply);
    }

    private void dealHeadsetPush(Context context, ImMessage imMessage) {
        debug(TAG, "dealHeadsetPush() called with: context = [" + context + "], imMessage = [" + imMessage + "]");
        try {
            JSONObject content = new JSONObject(imMessage.getContent());
            // Type 2 requests an upload of fresh headset data and type 1 posts an upload event for
            // a settings change; other types are ignored. Only JSONException is caught here.
            int type = content.getInt("type");
            if (type == HEADSET_UPLOAD_DATA) {
                HeadsetManager.getInstance(context).requestUpload();
            } else if (type == HEADSET_SETTING_CHANGE) {
                HeadsetManager.getInstance(context).postUploadEvent();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            info(TAG, "dealHeadsetPush() e = [" + e + "]", e);
        }
    }

    private void dealWatchLockedPlaySound(Context context, ImMessage imMessage) {
        debug(TAG, "dealWatchLockedPlaySound imMessage: "+ imMessage);
        try {
            JSONObject content = new JSONObject(imMessage.getContent());
            int command = content.getInt("command");
            // The presenter is cast without a null check, so a missing watch-loss presenter
            // throws, and the exception is logged by the catch below.
            IWatchLossServicePresenter watchLossServicePresenter = (IWatchLossServicePresenter) ModeManager.getInstance().getPresenter(Mode.WATCH_LOSS);
            // Command 1 starts and 0 stops the locked sound; any other value does nothing.
            if (command == WATCH_LOCKED_SOUND_START){
                watchLossServicePresenter.startPlayWatchLockedSound();
            }else if (command == WATCH_LOCKED_SOUND_STOP){
                watchLossServicePresenter.stopPlayWatchLockedSound();
            }
        } catch (Exception e) {
            Logger.error(TAG, "dealWatchLockedPlaySound: ", e);
        }
    }

    private void dealWatchLockedMessage(Context context, ImMessage imMessage) {
        debug(TAG, "dealWatchLockedMessage imMessage: "+ imMessage);
        try {
            JSONObject content = new JSONObject(imMessage.getContent());
            String message = content.getString("message");
            if (message != null) {
                // Posted as sticky so that subscribers registering after this push still receive
                // the latest message; it is also stored so it persists in InitSharedTool.
                EventBus.getDefault().postSticky(new WatchLockedMessageEvent(message));
                InitSharedTool.saveOwnerMessage(context,message);
            }
        } catch (Exception e) {
            Logger.error(TAG, "dealWatchLockedMessage: ", e);
        }
    }

}
