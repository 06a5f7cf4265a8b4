/*
 * Keeps the watch's lock-screen overlays (the unlock view, the password and face input layout, the
 * watch-loss layout and the earthquake alert) in step with system events by adding and removing
 * them directly through WindowManager. Events come from a broadcast receiver, a keyguard event
 * listener, a hall-sensor uevent observer, a battery plug listener and a power-mode callback. They
 * lead into showAllLockLayout, the showLockScreenPasswordLayout path or one of the hide paths. UI
 * work runs directly when the caller is already on the main thread, and is posted through RxUtils
 * otherwise. Shared state includes four LayoutParams whose flag bits follow charging and
 * long-battery mode, the cached overlay views, and the system properties and DeviceFeature flags
 * that record whether the unlock view and the password lock are up. start() must run first,
 * because it builds the params and system services that every later call uses before it registers
 * any listener.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.brivitor.sdk.entity.EarthquakeEntity;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.keyguard.UnlockGui;
import com.brirevan.keyguard.earthquake.view.EarthquakeLayout;
import com.brirevan.keyguard.watchloss.WatchLossLayout;
import com.brirevan.systemui.lockscreen.view.InputPasswordLayout;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ultraframework.exception.NoSuchServiceException;
import com.brirevan.ultraframework.hall.HallManagerEx;
import com.brirevan.ultraframework.keyguard.KeyguardEventManager;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.ultraframework.os.UEventObserverEx;
import com.brirevan.utils.security.FaceImageEncrypt;

import java.io.File;
import java.util.List;
import java.util.Objects;
import rx.functions.Action0;
import org.greenrobot.eventbus.EventBus;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as the UnlockViewController for UnlockGui and UnlockPresenter, so their callbacks
 * (showText, showTitle, setVisible, addView, showEarthquake and the rest) end up in the window add
 * and remove logic below. It is also registered as a service under its own class in start().
 */
public class MomentRouter extends SystemUiModule implements UnlockViewController {
    private static final String LOG_TAG = "KeyguardViewMediator";

    private WindowManager windowManager;

    /**
     * Window parameters for the unlock view. FLAG_SECURE is added on each first attach, and bit
     * 0x1 is toggled by charging and long-battery mode.
     */
    private WindowManager.LayoutParams unlockParams;
    /**
     * Window parameters for the password input layout. They are secure from start() on, and bit
     * 0x1 follows the same rules as unlockParams.
     */
    private WindowManager.LayoutParams inputParams;
    /**
     * Parameters shared by pop-up views added through addView and by the watch-loss layout. Bit
     * 0x1 is set once in start() and never cleared.
     */
    private WindowManager.LayoutParams popParams;
    private UnlockPresenter unlockPresenter;
    /**
     * The attached or attachable unlock view. It is created lazily in showWindowUnlockLayoutUi or
     * supplied through setGui, and its getParent() tells whether it is currently in the window.
     */
    private UnlockGui unlockGui;
    /**
     * Created on first use and reused afterwards. Only its attachment changes, and the hall
     * observer skips its work while this is still null.
     */
    private InputPasswordLayout inputPasswordLayout;
    /**
     * Set back to null each time it is removed, so the next showWatchLossLayoutUi builds a fresh
     * layout.
     */
    private WatchLossLayout watchLossLayout;
    /**
     * Obtained lazily in isKeyguardEventManagerAvailable or setLockScreenShown. While it stays
     * null, screen-off broadcasts drive locking instead of keyguardListener.
     */
    private KeyguardEventManager keyguardEventManager;
    private EarthquakeLayout earthquakeLayout;
    private WindowManager.LayoutParams earthquakeParams;
    private TelephonyManager telephonyManager;
    /**
     * Mirrors whether the current mode is LONG_BATTERY_MODE. Only modeCallback changes it, and it
     * starts false until the first callback.
     */
    private boolean longBatteryMode;
    /**
     * Last known plug state. It is read by setLongBatteryFlag to decide whether bit 0x1 may be
     * cleared when long-battery mode ends.
     */
    private boolean pluggedIn = false;
    /**
     * True when the lock was last hidden for a call. onCallActive sets it, hideKeyguard recomputes
     * it, and showKeyguard with REASON_SHOW_WHEN_LOCKED reads it to lock fully again.
     */
    private boolean inCallHidden;
    /**
     * The normal screen-off timeout in milliseconds. It is captured from the system each time the
     * unlock view is first attached and written back when the view is removed. The 10000 ms
     * default applies only if a removal happens before any capture.
     */
    private volatile int screenOffTimeout = 10000;
    /**
     * Screen-off timeout forced while the unlock view is up. For example, a 15000 ms system
     * timeout is saved into screenOffTimeout and replaced by 3000 ms until removal.
     */
    private static final int UNLOCK_SHOW_DELAY_MS = 3000;
    /**
     * Static switch set through setUnlockOverride. The unlock view and the password layout are
     * suppressed only when this and the persist.sys.unlock.hidden property are both true.
     */
    private static boolean sUnlockHiddenOverride;
    private ActivityManager activityManager;
    public static final String REASON_HALL_CLOSE = "HALL_CLOSE";

    /**
     * Used as a showText reason. Only this reason arms pendingRefresh, so that a later
     * resetPendingRefresh locks again.
     */
    public static final String ACTION_DISPATCH_TOUCH_UNLOCK = "com.brirevan.i3launcher.module.pop.unlock.UnlockGui.dispatchTouchEvent";
    public static final String PROP_ALARM_RING = "persist.sys.alarmring";
    public static final String REASON_POWER_KEY = "POWER_KEY";
    public static final String ACTION_LAUNCHER_UNLOCK = "com.brirevan.launcher.unlock";
    public static final String ACTION_QUICK_CALL = "com.brirevan.setting.quick_call";
    public static final String PROP_UNLOCK_ATTACH = "sys.unlock.attach";
    /**
     * One-shot marker set by showText for ACTION_DISPATCH_TOUCH_UNLOCK. It is consumed by
     * resetPendingRefresh and cleared whenever the unlock view is shown.
     */
    private boolean pendingRefresh = false;
    public static final String PROP_NO_PASSWORD_CONTROL = "persist.sys.no_password.control";
    public static final String ACTION_LOCAL_UNLOCK_SUCCESS = "com.brirevan.setting.local_unlock_success_callback";
    private static final String ACTION_VIDEOCHAT_STATE = "com.brirevan.videochat.state";

    public static final String HALL_TAG = "HALL";
    public static final String ACTION_HIDE_UNLOCK = "com.brirevan.launcher.HIDE_UNLOCK";
    //隐藏解锁界面的快照Action
    public static final String ACTION_HIDE_UNLOCK_SNAPSHOT = "com.brirevan.i3launcher.snapshot.hideUnlock";
    // 密码解锁成功的广播
    public static final String ACTION_UNLOCK_PASSWORD_SUCCESS = "com.brirevan.i3launcher.action.UNLOCK_PASSWORD_SUCCESS";
    private static final String ACTION_PASSWORD_OR_ERROR_SHOW = "com.brirevan.i3launcher.action.PASSWORD_OR_ERROR_SHOW";
    private final String initReason = "showAllLockLayout";
    public static final String ACTION_WATCH_LOSS = "com.brirevan.setting.WATCH.LOSS";
    private static final String EXTRA_UNLOCK_SHOW = "com.brirevan.i3launcher.extra.UNLOCK_SHOW";
    public static final String REASON_SHOW_WHEN_LOCKED = "FLAG_SHOW_WHEN_LOCKED";
    public static final String REASON_GO_TO_SLEEP = "GO_TO_SLEEP";
    private static final String ACTION_VIDEOCHAT_STOP = "com.brirevan.videochat.stop";
    public static final String IN_CALL_ACTIVITY = "com.android.incallui.InCallActivity";
    public static final String ACTION_FIND_PASSWORD = "com.brirevan.setting.FIND_PASSWORD";
    private static final String SETTING_PACKAGE = "com.brirevan.setting";
    private static final String META_SUPPORT_AOD = "support_aod";
    private static final String ACTION_UNLOCK = "com.brirevan.i3launcher.action.UNLOCK";

    /**
     * Values of the HALL_MSG uevent key. KEY_LOW acts on the face unlock view, and KEY_HIGH
     * refreshes the AOD view.
     */
    private static final String HALL_KEY_LOW = "KEY_LOW";
    private static final String HALL_KEY_HIGH = "KEY_HIGH";
    private static final String HALL_MSG_KEY = "HALL_MSG";

    private static final int FLAG_NONE = 0;
    private static final int FLAG_ONE = 1;

    /**
     * Handles every action registered in registerReceivers. The work is moved onto an Rx chain,
     * and goAsync keeps the broadcast open until that chain terminates.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            Logger.debug(LOG_TAG, "onReceive() called with: action=" + action);
            // The pending result lets onReceive return while the chain below still runs. It is
            // finished in doOnTerminate.
            final PendingResult result = goAsync();
            Observable.just("onReceive() called with: action:" + action)
                    .subscribeOn(MainThreadScheduler.mainThread())
                    .doOnNext(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            // A non-empty "show" extra that does not parse as true, such as
                            // "false" or "no", hides the unlock view. This happens only when
                            // neither a password nor face unlock is configured, so a protected
                            // watch keeps its lock.
                            if (Objects.equals(action, ACTION_LAUNCHER_UNLOCK)) {
                                final String unlock = intent.getStringExtra("show");
                                if (!TextUtils.isEmpty(unlock)) {
                                    if (!Boolean.parseBoolean(unlock)) {
                                        if (!LockPasswordManager.getInstance(context).isPasswordSaved() && !FaceUnlockManager.getInstance(context).queryAllSwitch()) {
                                            showText("com.brirevan.i3launcher.module.pop.PopWindowManager#unlockReceiver");
                                        }
                                    }
                                }
                            } else if (Objects.equals(ACTION_QUICK_CALL, action)) {
                                // Quick dial opens only when persist.sys.bindstatus is true and
                                // the current mode does not forbid calls.
                                RxUtils.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (SystemProperties.getBoolean("persist.sys.bindstatus", false)) {
                                            if (PopWindowManager.getInstance(context).isCallForbiddenByMode()) {
                                                return;
                                            }
                                            PopWindowManager.getInstance(context).showQuickDial(true, false);
                                        }
                                    }
                                });
                            } else if (Objects.equals(ACTION_LOCAL_UNLOCK_SUCCESS, action)) {
                                // A local unlock success clears the password attempt counter,
                                // turns the face unlock switch off and resets the face failure
                                // count, so that the next lock starts from a clean state.
                                LockPasswordAttempts.reset(context);
                                FaceUnlockManager.getInstance(context).setFaceUnlockSwitch(false);
                                FaceUnlockManager.getInstance(context).resetFailedCount();
                            } else if (Objects.equals(Intent.ACTION_SCREEN_OFF, action)) {
                                // When the keyguard event manager is available,
                                // keyguardListener.showKeyguard handles locking. Screen-off locks
                                // here only as the fallback.
                                if (!isKeyguardEventManagerAvailable()) {
                                    Logger.info(LOG_TAG, "SCREEN OFF, showAllLockLayout...");
                                    showAllLockLayout();
                                }
                            } else if (Objects.equals(Intent.ACTION_SCREEN_ON, action)) {
                                // 亮屏不处理
                            } else if (Objects.equals(ACTION_WATCH_LOSS, action)) {
                                // The STATE extra defaults to false, so a broadcast without it is
                                // treated as leaving watch loss.
                                boolean watchLossState = intent.getBooleanExtra("com.brirevan.setting.extra.STATE", false);
                                if (watchLossState) {
                                    Logger.info(LOG_TAG, "进入挂失");
                                    // Entering watch loss first rejects any call and closes the
                                    // help, error and find-password pop-ups, then locks, which
                                    // also adds the watch-loss layout on top.
                                    resetPopWindows(context);
                                    showAllLockLayout();
                                } else {
                                    Logger.info(LOG_TAG, "退出挂失");
                                    // Leaving watch loss removes that layout, then hides the
                                    // unlock view if the autolock setting is on or the watch is
                                    // unbound. While charging, the unlock view stays.
                                    show();
                                    final boolean isPluggedIn = BatteryMonitor.getInstance(context).isPluggedIn();
                                    boolean isBind = WatchUtil.isBound();
                                    final boolean hasNotSetUnlock = hasLockPatternAutolock(context);
                                    Logger.debug(LOG_TAG, "onReceive:isPluggedIn=" + isPluggedIn + ",isBind=" + isBind + ",hasNotSetUnlock=" + hasNotSetUnlock);
                                    if (hasNotSetUnlock || !isBind) {
                                        if (!isPluggedIn) {
                                            MomentRouter.this.showText("leave watch loss");
                                        }
                                    }
                                }
                            } else if (Objects.equals(ACTION_FIND_PASSWORD, action)) {
                                // With resetPassword the attempt counter is cleared before the
                                // password layout is forced up. Without it, showPasswordLockLayout
                                // runs its own call and watch-loss checks.
                                final boolean needResetPassword = intent.getBooleanExtra("resetPassword", false);
                                if (needResetPassword) {
                                    LockPasswordAttempts.reset(context);
                                    showLockScreenPasswordLayout(ACTION_FIND_PASSWORD);
                                } else {
                                    showPasswordLockLayout();
                                }
                            } else if (Objects.equals(ACTION_HIDE_UNLOCK, action)) {
                                // The reason string passed here is only used for logging and the
                                // pending-refresh check, so this simply removes the unlock view,
                                // showing the password layout first if password unlock is flagged.
                                showText("thrid app send HIDE_UNLOCK");
                            } else if (Objects.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED, action)) {
                                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                                Logger.debug(LOG_TAG, "ACTION_PHONE_STATE_CHANGED : " + state);
                                // Locks again when the call goes idle, while charging, or in watch
                                // loss. showAllLockLayout still returns early while getCallState
                                // is not idle.
                                if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) || BatteryMonitor.getInstance(context).isPluggedIn() || isWatchLossStatus()) {
                                    showAllLockLayout();
                                }
                            } else if (Objects.equals(ACTION_VIDEOCHAT_STOP, action)) {
                                // After a video chat stops, the lock is restored only while the
                                // watch is charging.
                                if (BatteryMonitor.getInstance(context).isPluggedIn()) {
                                    showAllLockLayout();
                                }
                            } else {
                                // Registered actions without a branch here, such as
                                // ACTION_VIDEOCHAT_STATE, reach this point and are only logged.
                                Logger.error(LOG_TAG, "error action!!");
                            }
                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            // doOnTerminate runs on completion and on error, so the broadcast is
                            // released in both cases.
                            if (result != null) {
                                result.finish();
                            }
                        }
                    }).subscribe(RxUtils.<String>logNext(LOG_TAG), RxUtils.logError(LOG_TAG));
        }
    };

    /**
     * Sets bit 0x1 on the given params. updateForPlugged and setLongBatteryFlag clear it again,
     * and each clears it only when the other condition no longer holds.
     */
    private void setLayoutFlag(WindowManager.LayoutParams params) {
        params.flags |= 0x00000001;
    }

    /**
     * Builds a full-screen TYPE_PHONE window anchored at the top-left corner with the soft
     * keyboard kept hidden. Callers add their own flags and may change the type, as popParams
     * does.
     */
    private WindowManager.LayoutParams createOverlayParams(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = ScreenUtil.getScreenWidth(context);
        params.height = ScreenUtil.getScreenHeight(context);
        params.x = 0;
        params.y = 0;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        return params;
    }

    /**
     * Runs once, before any other method. The fields set here (services, the four params and the
     * plug state) are used without null checks everywhere else.
     */
    @Override
    public void start() {
        unlockPresenter = new UnlockPresenter(context, this);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        // AOD starts only when both the hardware feature exists and the settings package declares
        // the support_aod meta-data key. Any value under that key counts. If the package is
        // missing, the error is logged and AOD stays off.
        boolean aodHardware = packageManager.hasSystemFeature("android.hardware.xtc.aod");
        boolean supportAod = false;
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(SETTING_PACKAGE, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(META_SUPPORT_AOD) != null) {
                supportAod = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(LOG_TAG, "查询meta-data异常", e);
        }
        if (aodHardware && supportAod) {
            AodManager.getInstance().init(context, this);
        }


        // Each overlay gets its own params instance, so flag changes on one window never leak into
        // another.
        this.inputParams = createOverlayParams(context);
        this.inputParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;
        // No FLAG_SECURE here. showWindowUnlockLayoutUi adds it at each first attach.
        this.unlockParams = createOverlayParams(context);


        popParams = createOverlayParams(context);
        // Pop-ups and the watch-loss layout use a different window type from the lock views. This
        // is the window type they are stacked by.
        popParams.type = WindowManager.LayoutParams.TYPE_SEARCH_BAR;
        popParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;


        earthquakeParams = createOverlayParams(context);
        // The earthquake alert must appear over the keyguard, wake the screen and keep it on,
        // which is why it carries these extra flags that no other overlay has.
        earthquakeParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        earthquakeParams.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        earthquakeParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        earthquakeParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;
        earthquakeParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        // Captures the plug state once. Later changes arrive through
        // chargeListener.onPluggedChanged.
        pluggedIn = BatteryMonitor.getInstance(context).isPluggedIn();
        if (pluggedIn) {
            Logger.info(LOG_TAG, "start,mIsPluggedIn is true");
            setLayoutFlag(unlockParams);
            setLayoutFlag(inputParams);
        }
        setLayoutFlag(popParams);

        // Service registration, layout setup, hall observer, wear detection and the face image
        // migration all run in one chain subscribed on MainThreadScheduler.mainThread().
        // initLayouts comes before initHallObserver, but the hall observer also tolerates a
        // missing password layout.
        Observable.just("KeyguardViewMediator start")
                .subscribeOn(MainThreadScheduler.mainThread())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        putService(MomentRouter.class, MomentRouter.this);
                        initLayouts();
                        initHallObserver();
                        WearDetectManager.getInstance().registerObserver(context);
                        handleHistoryFaceEncrypt();
                    }
                })
                .subscribe(RxUtils.<String>logNext(LOG_TAG), RxUtils.logError(LOG_TAG));
    }

    /**
     * 处理历史版本未加密的人脸图片：加密最新的人脸图片后删除原图片
     */
    private void handleHistoryFaceEncrypt() {
        // Each missing piece (folder, faces directory, newest face PNG, readable bytes, encrypted
        // bytes) ends the method quietly. Nothing is deleted unless encryption produced a
        // non-empty result.
        Logger.info(LOG_TAG, "handleHistoryFaceImageEncrypt");
        File megviiRoot = MegviiFaceUtil.getMegviiFolder(context);
        if (megviiRoot == null) {
            Logger.info(LOG_TAG, "megviiRoot路径不存在...");
            return;
        }
        File facesDir = new File(megviiRoot, "faces");
        if (!facesDir.exists()) {
            Logger.info(LOG_TAG, "faces路径不存在...");
            return;
        }
        Logger.info(LOG_TAG, "findNewestPNGFile start...");
        // Only the newest PNG whose name matches "face" is read and encrypted. Older matches are
        // not encrypted, but the delete below still removes them.
        File faceFile = MegviiFaceUtil.findNewestPngFile(facesDir.getPath(), "face");
        if (faceFile == null || !faceFile.exists()) {
            Logger.info(LOG_TAG, "不存在目标文件，不需要处理...");
            return;
        }

        Logger.info(LOG_TAG, "faceFile path = " + faceFile.getPath());
        byte[] sourceBytes = MegviiFaceUtil.readFileBytes(faceFile);
        if (sourceBytes == null || sourceBytes.length == 0) {
            Logger.info(LOG_TAG, "sourceBytes is null...");
            return;
        }
        byte[] encryptBytes  = FaceImageEncrypt.encrypt(sourceBytes);
        if (encryptBytes == null || encryptBytes.length == 0) {
            Logger.info(LOG_TAG, "encryptBytes is null...");
            return;
        }
        Logger.info(LOG_TAG, "FaceImageEncrypt.encrypt...");
        // The encrypted copy is written as "face_encrypt" in the faces folder before the plain
        // PNGs are deleted, so a failure before this line leaves the originals untouched.
        MegviiFaceUtil.saveBytesToFile(context, encryptBytes, "faces", String.format("%s%s", "face_", "encrypt"));
        MegviiFaceUtil.deleteAllPngFiles(context, "faces", "face");
    }

    private void initLayouts() {
        // A reading under 5000 ms, such as the 3000 ms this class sets while the unlock view is
        // attached, is replaced with the saved normal timeout. Nothing is restored when no
        // positive value was saved, since -1 is the default.
        if (DisplayUtil.getLightTimeout(context) < 5000) {
            Logger.warning(LOG_TAG, "初始化时获取亮屏时间异常");
            int screenOffTimeoutNormal = (int) LauncherPrefs.getScreenOffTimeoutNormal(context, -1);
            if (screenOffTimeoutNormal > 0) {
                setScreenOffTimeout(context, screenOffTimeoutNormal);
            }
        }
        HttpApiConfig.initHttp(context.getApplicationContext());
        // The mode callback is registered before the first lock so that long-battery flags are
        // already on the params when the lock views are added. Receivers come last, so broadcasts
        // don't arrive before the initial layout exists.
        registerModeCallback();
        showAllLockLayout();
        registerReceivers();


        //唤醒一下
        UnlockModel.DialsStateObservable.getInstance(context);
    }

    /**
     * Acts only when the long-battery state actually flips. Two LONG_BATTERY_MODE notifications in
     * a row update the layouts once.
     */
    private final OnModeChangedCallBack modeCallback = new OnModeChangedCallBack() {
        @Override
        public void onModeChanged(Mode mode) {
            boolean isLongBatteryLife = mode == Mode.LONG_BATTERY_MODE;
            if (longBatteryMode != isLongBatteryLife) {
                longBatteryMode = isLongBatteryLife;
                updateLongBatteryLayout(longBatteryMode);
            }
        }

        @Override
        public void onLongBatteryPreparedChanged(boolean isCanEnterLb) {
            // nothing to do
        }
    };

    /**
     * The true argument is passed through to ModeManager. updateLongBatteryLayout then applies the
     * current longBatteryMode whether or not the callback has fired yet.
     */
    private void registerModeCallback() {
        ModeManager.getInstance().registerModeChangedCallback(modeCallback, true);
        updateLongBatteryLayout(longBatteryMode);
    }

    /**
     * WindowManager reads params only on add or update, so attached views are pushed the new flags
     * here. Detached views pick them up when they are next added.
     */
    private void updateLongBatteryLayout(boolean isLongBatteryLife) {
        setLongBatteryFlag(isLongBatteryLife);
        if (inputPasswordLayout != null && null != inputPasswordLayout.getParent()) {
            windowManager.updateViewLayout(inputPasswordLayout, inputParams);
        }
        if (unlockGui != null && null != unlockGui.getParent()) {
            windowManager.updateViewLayout(unlockGui, unlockParams);
        }
    }

    /**
     * Bit 0x1 is kept while plugged in or in long-battery mode. For example, unplugging in
     * long-battery mode leaves it set, and unplugging in normal mode clears it from both lock
     * params.
     */
    private void updateForPlugged(boolean isPlugged) {
        if (isPlugged) {
            setLayoutFlag(unlockParams);
            setLayoutFlag(inputParams);
        } else {
            if (!longBatteryMode) {
                unlockParams.flags &= ~0x00000001;
                inputParams.flags &= ~0x00000001;
            }
        }
        if (unlockGui != null && null != unlockGui.getParent()) {
            windowManager.updateViewLayout(unlockGui, unlockParams);
        }
        if (inputPasswordLayout != null && null != inputPasswordLayout.getParent()) {
            windowManager.updateViewLayout(inputPasswordLayout, inputParams);
        }
    }

    /**
     * Setting the bit also logs a battery-start event with the current level. This happens on
     * every call with true, including each time the password layout is re-added in long-battery
     * mode.
     */
    private void setLongBatteryFlag(boolean isLongBatteryLife) {
        Logger.info(LOG_TAG, "setLongBatteryLifeFlag, isLongBatteryLife: " + isLongBatteryLife);
        if (isLongBatteryLife) {
            setLayoutFlag(inputParams);
            setLayoutFlag(unlockParams);
            BehaviorTracker2.logBatteryStart(context, System.currentTimeMillis(), WatchDataBase.getWatchBatteryLevel(context));
        } else {
            // The bit stays when long-battery mode ends while charging, matching the rule in
            // updateForPlugged.
            if (!pluggedIn) {
                inputParams.flags &= ~0x00000001;
                unlockParams.flags &= ~0x00000001;
            }
        }
    }

    private void registerReceivers() {
        // The keyguard listener is registered only if the manager can be obtained now. Otherwise
        // screen-off broadcasts take over locking.
        BatteryMonitor.getInstance(context).addListener(chargeListener);
        if (isKeyguardEventManagerAvailable()) {
            if (keyguardEventManager != null) {
                keyguardEventManager.registerListener(keyguardListener);
                Logger.debug(LOG_TAG, "register keyguardEventManagerListener");
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LAUNCHER_UNLOCK);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(ACTION_WATCH_LOSS);
        filter.addAction(ACTION_VIDEOCHAT_STOP);
        filter.addAction(ACTION_FIND_PASSWORD);
        filter.addAction(ACTION_HIDE_UNLOCK);
        filter.addAction(ACTION_VIDEOCHAT_STATE);
        filter.addAction(ACTION_QUICK_CALL);
        filter.addAction(ACTION_LOCAL_UNLOCK_SUCCESS);
        // Priority 1000 places this receiver early among receivers of the same broadcasts.
        filter.setPriority(1000);
        context.registerReceiver(screenReceiver, filter);
    }

    /**
     * Removes the password layout, then goes through hide() and setVisible(false), which attach
     * the unlock view and set its short screen-off timeout. It closes contact pop-ups, and in
     * watch loss puts the loss layout over everything. Nothing changes during a call.
     */
    public void showAllLockLayout() {
        Logger.debug(LOG_TAG, "showAllLockLayout: ");
        if (isCallActive()) {
            Logger.debug(LOG_TAG, "showAllLockLayout: isActivePhone");
            return;
        }
        onPause();
        hide();
        PopWindowManager.getInstance(context).hideContactCountDown();
        PopWindowManager.getInstance(context).hideContactCallConfirm();
        if (isWatchLossStatus()) {
            showWatchLossLayout();
        }
    }

    public void showPasswordLockLayout() {
        Logger.debug(LOG_TAG, "showPasswordLockLayout: ");
        if (isCallActive()) {
            Logger.debug(LOG_TAG, "showPasswordLockLayout: isActivePhone");
            return;
        }
        // The password layout uses the same call check, hidden-property check and lock-state
        // checks as every other entry point. Watch loss then adds its layout on top.
        showLockScreenPasswordLayout("showAllLockLayout");
        if (isWatchLossStatus()) {
            showWatchLossLayout();
        }
    }

    private void hidePasswordForWearUnlock() {
        // Applies only when not charging and not in watch loss. The wear detector must report a
        // wear unlock, and long-battery mode must be off.
        if (!BatteryMonitor.getInstance(context).isPluggedIn() && !isWatchLossStatus()) {
            boolean isWearUnlock = WearDetectManager.getInstance().unlockByWearingUnlock();
            Logger.info(LOG_TAG, "hidePassword isWearUnlock:" + isWearUnlock);
            if (isWearUnlock && !longBatteryMode) {
                Logger.info(LOG_TAG, "hidePassword");
                // Clearing the flag before hiding keeps showText from re-adding the password
                // layout that the next line removes.
                DeviceFeature.setPasswordUnlock(false);
                hideLockScreenPasswordLayout(true);
                showText("wearing no pass work unlock");
            }
        }
    }

    /**
     * Removes the password layout without clearing password flags, then removes the watch-loss
     * layout. Unlike the temporary variant it passes the reason through showText, so
     * ACTION_DISPATCH_TOUCH_UNLOCK arms pendingRefresh.
     */
    private void hideAllLockLayout(String reason) {
        Logger.info(LOG_TAG, "hideAllLockLayout, reason = " + reason);
        showText(reason);
        hideLockScreenPasswordLayout(false);
        show();
    }

    /**
     * 来电或接通时：锁屏让位于通话界面，之后 showKeyguard 凭 inCallHidden 重新显示
     */
    public void onCallActive() {
        // The flag is set before the layouts are hidden, so that any REASON_SHOW_WHEN_LOCKED
        // arriving afterwards re-locks fully.
        inCallHidden = true;
        hideAllLockLayoutTemporarily(IN_CALL_ACTIVITY);
    }

    /**
     * Goes through showTitle, which skips removal for the snapshot reason, and also closes the
     * contact countdown and call confirm pop-ups. The password layout is removed with isOperate
     * false, so password flags remain for the next lock.
     */
    private void hideAllLockLayoutTemporarily(String reason) {
        Logger.info(LOG_TAG, "hideAllLockLayoutTemporarily, reason = " + reason);
        showTitle(reason);
        hideLockScreenPasswordLayout(false);
        show();
        PopWindowManager.getInstance(context).hideContactCallConfirm();
        PopWindowManager.getInstance(context).hideContactCountDown();
    }

    /**
     * Removes the unlock view. If password unlock is flagged, the password layout is added first
     * so the watch moves from the unlock view straight to the password screen. pendingRefresh
     * becomes false for every reason except ACTION_DISPATCH_TOUCH_UNLOCK.
     */
    @Override
    public void showText(String reason) {
        pendingRefresh = ACTION_DISPATCH_TOUCH_UNLOCK.equals(reason);
        if (DeviceFeature.isPasswordUnlock()) {
            showLockScreenPasswordLayout(reason);
        }
        hideWindowUnlockLayoutDelayed(true, reason);
    }

    /**
     * Consumes the marker once. Locking again is skipped when persist.sys.charge.usable is true.
     */
    public void resetPendingRefresh() {
        if (pendingRefresh) {
            pendingRefresh = false;
            if (!SystemProperties.getBoolean("persist.sys.charge.usable", false)) {
                showAllLockLayout();
            }
        }
    }

    /**
     * Same removal as showText without the password step or pending-refresh change. The
     * snapshot-hide reason leaves the unlock view in place.
     */
    @Override
    public void showTitle(String reason) {
        Logger.info(LOG_TAG, "hideWindowUnlockLayoutTemporarily, reason = " + reason);
        if (ACTION_HIDE_UNLOCK_SNAPSHOT.equals(reason)) {
            return;
        }
        hideWindowUnlockLayoutDelayed(true, reason);
    }

    /**
     * Pop-ups supplied by UnlockGui get popParams and stack with the watch-loss layout. The caller
     * owns removing them through removeView.
     */
    @Override
    public void addView(View view) {
        windowManager.addView(view, popParams);
    }

    @Override
    public void removeView(View view) {
        windowManager.removeView(view);
    }

    @Override
    public void setGui(UnlockGui unlockGui) {
        this.unlockGui = unlockGui;
    }

    /**
     * Only removes the watch-loss layout. The unlock and password windows are untouched.
     */
    @Override
    public void show() {
        if (isMainThread()) {
            removeWatchLossLayout();
        } else {
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    removeWatchLossLayout();
                }
            });
        }
    }

    @Override
    public void showContact(DbContact contact) {
        PopWindowManager.getInstance(context).showContactDialer(contact);
    }

    /**
     * Posts pull-down state three, then attaches the unlock view through setVisible. Both values
     * of the argument lead to the same attach path.
     */
    @Override
    public void hide() {
        Logger.debug(LOG_TAG, "showWindowUnlockLayout: ");
        EventBus.getDefault().post(PullDownState.createStateThree());
        setVisible(false);
    }

    /**
     * Work happens directly on the main thread. Other threads post it through
     * RxUtils.runInBackground.
     */
    @Override
    public void setVisible(final boolean visible) {
        if (isMainThread()) {
            showWindowUnlockLayoutUi(visible);
        } else {
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    showWindowUnlockLayoutUi(visible);
                }
            });
        }
    }

    /**
     * Cached hidden property. The first read is synchronous, and later reads use the cached value
     * while a refresh is posted, so a property change takes effect from the call after the
     * refresh.
     */
    private Boolean unlockHiddenProp = null;

    /**
     * Cached feature switch 2478, defaulting to true. It is refreshed the same way as
     * unlockHiddenProp.
     */
    private Boolean lockModuleSwitch = null;

    private void showWindowUnlockLayoutUi(boolean showChargeAnim) {
        // Showing the unlock view cancels any pending refresh armed by showText.
        pendingRefresh = false;
        if (unlockHiddenProp == null) {
            unlockHiddenProp = SystemProperties.getBoolean("persist.sys.unlock.hidden", false);
        } else {
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    unlockHiddenProp = SystemProperties.getBoolean("persist.sys.unlock.hidden", false);
                }
            });
        }
        boolean unlockHidden = sUnlockHiddenOverride && unlockHiddenProp;
        Logger.debug(LOG_TAG, "showWindowUnlockLayoutUiThread() called with: showChargeAnim = [" + showChargeAnim + "], unlockHidden=" + unlockHidden);
        if (unlockHidden) {
            Logger.debug(LOG_TAG, "showWindowUnlockLayoutUiThread UnlockHidden || !unlockModel.getShow()");
            return;
        }
        Logger.info(LOG_TAG, "show unlock");
        // The view is created before the call check, so it exists even when the call check then
        // stops the attach.
        if (unlockGui == null) {
            Logger.info(LOG_TAG, "unlock = null");
            unlockGui = UnlockGui.create(context, unlockPresenter, this);
        }

        if (isCallActive()) {
            Logger.error(LOG_TAG, "showWindowUnlockLayoutUiThread isActiveCall");
            return;
        }
        // First-attach work runs only when the view is detached. It adds the secure flag, records
        // the attached state in DeviceFeature and the sys.unlock.attach property, and broadcasts
        // the show.
        if (unlockGui.getParent() == null) {
            Logger.info(LOG_TAG, "unlock getParent == null");

            unlockParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;
            windowManager.addView(unlockGui, unlockParams);
            DeviceFeature.setAttached(true);
            Observable.just(0)
                    .doOnNext(new Action1<Integer>() {
                        @Override
                        public void call(Integer i) {
                            SystemProperties.setBoolean(PROP_UNLOCK_ATTACH, true);
                            sendUnlockBroadcast(true);
                        }
                    }).subscribeOn(MainThreadScheduler.mainThread())
                    .subscribe(RxUtils.<Integer>logNext(LOG_TAG), RxUtils.logError(LOG_TAG));
            // Saving only on first attach keeps the forced 3000 ms from being captured as the
            // normal value when this method runs again while already attached.
            screenOffTimeout = DisplayUtil.getLightTimeout(context);
            LauncherPrefs.setScreenOffTimeoutNormal(context, screenOffTimeout);
        }
        // Applied on every call, attached or not, so each show refreshes the short timeout.
        setScreenOffTimeout(context, UNLOCK_SHOW_DELAY_MS);
    }

    /**
     * Runs without any timer, either directly on the main thread or posted otherwise. The isCall
     * argument only reaches the log line.
     */
    private void hideWindowUnlockLayoutDelayed(final boolean isCall, final String reason) {
        if (isMainThread()) {
            hideWindowUnlockLayoutUi(isCall, reason);
        } else {
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    hideWindowUnlockLayoutUi(isCall, reason);
                }
            });
        }

    }

    /**
     * Returns the shared instance, so changes made by callers apply to the password layout on its
     * next add or update.
     */
    public WindowManager.LayoutParams getInputParams() {
        return inputParams;
    }

    private void hideWindowUnlockLayoutUi(boolean isCall, String reason) {
        Logger.debug(LOG_TAG, "hideWindowUnlockLayout called with: isCall = [" + isCall + "], reason = [" + reason + "]");
        // In watch loss the unlock view is kept, so the loss layout never ends up over an unlocked
        // screen.
        if (unlockGui != null && !isWatchLossStatus()) {
            Logger.info(LOG_TAG, "unlockLayout != null");
            if (null != unlockGui.getParent()) {
                Logger.info(LOG_TAG, "remove unlockLayout");
                windowManager.removeView(unlockGui);
                sendUnlockBroadcast(false);
                // Long-battery mode restores its own configured light time instead of the saved
                // normal timeout. For example, a mode light time of 5000 ms wins over a saved
                // 15000 ms.
                if (ModeManager.getInstance().getCurrentMode() == Mode.LONG_BATTERY_MODE) {
                    Logger.info(LOG_TAG, "当前处于长续航");
                    setScreenOffTimeout(context, ModeManager.getInstance().getCurrentMode().getModeConfig().getLightTime());
                } else {
                    setScreenOffTimeout(context, screenOffTimeout);
                }
                DeviceFeature.setAttached(false);
                Observable.just(0)
                        .doOnNext(new Action1<Integer>() {
                            @Override
                            public void call(Integer i) {
                                SystemProperties.setBoolean(PROP_UNLOCK_ATTACH, false);
                            }
                        }).subscribeOn(MainThreadScheduler.mainThread())
                        .subscribe(RxUtils.<Integer>logNext(LOG_TAG), RxUtils.logError(LOG_TAG));
            }
            Logger.info(LOG_TAG, "set unlockLayout = null");
            // destroy runs even if the view was already detached. The field itself is kept, so
            // showWindowUnlockLayoutUi reuses the same object.
            unlockGui.destroy(this);
        }
    }

    public void showLockScreenPasswordLayout(final String reason) {
        Logger.info(LOG_TAG, "showLockScreenPasswordLayout, reason = " + reason);

        if (unlockHiddenProp == null) {
            unlockHiddenProp = SystemProperties.getBoolean("persist.sys.unlock.hidden", false);
        } else {
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    unlockHiddenProp = SystemProperties.getBoolean("persist.sys.unlock.hidden", false);
                }
            });
        }
        // Both the static override and the property must be true to suppress the layout. The
        // feature switch below can also suppress it on its own.
        boolean propertyUnlockHidden = sUnlockHiddenOverride && unlockHiddenProp;
        if (lockModuleSwitch == null) {
            lockModuleSwitch = FeatureSwitch2.getSwitch(context, 2478, true);
        } else {
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    lockModuleSwitch = FeatureSwitch2.getSwitch(context, 2478, true);
                }
            });
        }

        Logger.debug(LOG_TAG, "showLockScreenPasswordLayout:" + "propertyUnlockHidden=" + propertyUnlockHidden + ",lockModuleSwitch=" + lockModuleSwitch + " , reason = " + reason);
        if (propertyUnlockHidden || !lockModuleSwitch) {
            return;
        }
        int lockState = LockPasswordAttempts.getLockState(context);
        // Lock states 2 and 3 show the unlock error pop-up instead of the password layout. The
        // password flags and the password-or-error broadcast are still set.
        if (lockState == 2 || lockState == 3) {
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    PopWindowManager.getInstance(context).showUnlockError(context);
                }
            });
            setPasswordUnlockFlags("password limit");
        } else if (isMainThread()) {
            showLockScreenPasswordLayoutUi(reason);
        } else {
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    showLockScreenPasswordLayoutUi(reason);
                }
            });
        }
    }

    /**
     * Needs a saved password or an enabled face unlock, and no active call. On first attach it
     * applies the long-battery flag, sets password flags, marks the lock screen shown to the
     * keyguard manager, then adds the layout.
     */
    public void showLockScreenPasswordLayoutUi(String reason) {
        boolean showLockPassword = LockPasswordManager.getInstance(context).isPasswordSaved();
        boolean showFaceUnlock = FaceUnlockManager.getInstance(context).queryAllSwitch();
        Logger.debug(LOG_TAG, "showLockScreenPasswordLayoutUiThread showLockPassword is "
                + showLockPassword + ", showFaceUnlock is " + showFaceUnlock + ", reason = " + reason);
        if (!showLockPassword && !showFaceUnlock) {
            Logger.debug(LOG_TAG, "showLockScreenPasswordLayoutUiThread showLockPassword false and showFaceUnlock false");
            return;
        }
        if (isCallActive()) {
            Logger.error(LOG_TAG, "showLockScreenPasswordLayoutUiThread isActiveCall");
            return;
        }
        if (null == inputPasswordLayout) {
            inputPasswordLayout = new InputPasswordLayout(context);
        }
        if (null == inputPasswordLayout.getParent()) {
            Logger.info(LOG_TAG, "add mInputPasswordLayout");
            setLongBatteryFlag(longBatteryMode);
            inputParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;
            setPasswordUnlockFlags("password");
            setLockScreenShown(true);
            windowManager.addView(inputPasswordLayout, inputParams);
        }
        int state = LockPasswordAttempts.getLockState(context);
        // Face unlock is offered only in lock state 0. Five or more face failures fall back to
        // view 0; for example, 4 failures open view 2 and 5 open view 0.
        if (showFaceUnlock && state == 0) {
            inputPasswordLayout.setFaceUnlockDisabled(false);
            if (FaceUnlockManager.getInstance(context).getFailedCount() >= 5) {
                inputPasswordLayout.switchView(0);
            } else {
                inputPasswordLayout.switchView(2);
            }
        } else {
            inputPasswordLayout.setFaceUnlockDisabled(true);
            inputPasswordLayout.switchView(0);
        }

    }

    /**
     * The DeviceFeature flag is set at once so that a showText in the same pass sees it. The
     * properties and the broadcast follow on the main thread.
     */
    private void setPasswordUnlockFlags(final String reason) {
        DeviceFeature.setPasswordUnlock(true);
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                SystemProperties.setBoolean("persist.sys.password.unlock", true);
                SystemProperties.setBoolean("persist.sys.passwordlock", true);
                sendPasswordOrErrorShowBroadcast(reason);
            }
        });
    }

    /**
     * The forced variant refuses to remove the layout while its lock view is open. The plain
     * variant removes it anyway.
     */
    public void hideLockScreenPasswordLayoutInForce(final boolean isOperate) {
        Logger.info(LOG_TAG, "hideLockScreenPasswordLayoutInForce, isOperate = " + isOperate);
        if (isMainThread()) {
            hideLockScreenPasswordLayoutUi(isOperate, true);
        } else {
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    hideLockScreenPasswordLayoutUi(isOperate, true);
                }
            });
        }
    }

    public void hideLockScreenPasswordLayout(final boolean isOperate) {
        Logger.info(LOG_TAG, "hideLockScreenPasswordLayout, isOperate = " + isOperate);
        if (isMainThread()) {
            hideLockScreenPasswordLayoutUi(isOperate, false);
        } else {
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    hideLockScreenPasswordLayoutUi(isOperate, false);
                }
            });
        }
    }

    /**
     * Nothing happens unless the layout is attached. Removal always clears
     * persist.sys.passwordlock. Only isOperate clears password.unlock and broadcasts success;
     * otherwise DeviceFeature still reports password unlock and the next showText adds the layout
     * back.
     */
    private void hideLockScreenPasswordLayoutUi(boolean isOperate, boolean isInForce) {
        if (inputPasswordLayout == null) {
            return;
        }
        if (null != inputPasswordLayout.getParent()) {
            if (isInForce && inputPasswordLayout.isLockViewOpen()) {
                Logger.info(LOG_TAG, "hideLockScreenPasswordLayoutUi, lockView is open, do not remove...");
                return;
            }
            Logger.info(LOG_TAG, "hideLockScreenPasswordLayoutUi, remove mInputPasswordLayout isOperate = " + isOperate);
            inputPasswordLayout.setFaceUnlockViewVisibility(View.GONE);
            windowManager.removeView(inputPasswordLayout);
            setLockScreenShown(false);
            SystemProperties.setBoolean("persist.sys.passwordlock", false);
            if (isOperate) {
                sendUnlockBroadcast(false);
                DeviceFeature.setPasswordUnlock(false);
                SystemProperties.setBoolean("persist.sys.password.unlock", false);
                sendPasswordSuccBroadcast();
            }
        }
    }

    /**
     * 更新密码输入界面
     * @param view 密码控制界面
     */
    public void showInputPasswordLayout(final int view) {
        // Runs on the main thread directly, or posts the same call otherwise.
        if (isMainThread()) {
            showInputPasswordLayoutUi(view);
        } else {
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    showInputPasswordLayoutUi(view);
                }
            });
        }
    }

    /**
     * Requires a saved password (face unlock alone is not enough here) and no active call. First
     * attach sets the password flags without the broadcast or setLockScreenShown, and the layout
     * always ends on view 1.
     */
    private void showInputPasswordLayoutUi(int view) {
        if (!LockPasswordManager.getInstance(context).isPasswordSaved()) {
            Logger.debug(LOG_TAG, "isLockPasswordEnabled false or slideLockDisable false");
            return;
        }
        if (isCallActive()) {
            Logger.error(LOG_TAG, "showLockScreenPasswordLayoutUiThread isActiveCall");
            return;
        }
        if (null == inputPasswordLayout) {
            inputPasswordLayout = new InputPasswordLayout(context);
        }
        if (null == inputPasswordLayout.getParent()) {
            Logger.info(LOG_TAG, "add mInputPasswordLayout");
            setLongBatteryFlag(longBatteryMode);
            inputParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;
            windowManager.addView(inputPasswordLayout, inputParams);
            DeviceFeature.setPasswordUnlock(true);
            SystemProperties.setBoolean("persist.sys.password.unlock", true);
            SystemProperties.setBoolean("persist.sys.passwordlock", true);
        }
        inputPasswordLayout.switchView(1);

    }

    /**
     * The field is cleared even if the view had no parent, so the next show starts from a new
     * instance.
     */
    private void removeWatchLossLayout() {
        if (watchLossLayout != null) {
            if (null != watchLossLayout.getParent()) {
                windowManager.removeView(watchLossLayout);
            }
            watchLossLayout = null;
        }

    }

    public void showWatchLossLayout() {
        if (isMainThread()) {
            showWatchLossLayoutUi(context);
        } else {
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    showWatchLossLayoutUi(context);
                }
            });
        }
    }

    /**
     * Ringing and off-hook both count as active, so every show path that checks this backs off as
     * soon as a call rings.
     */
    private boolean isCallActive() {
        return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * The extra tells receivers whether the unlock view was attached or removed. Stopped packages
     * are excluded from delivery.
     */
    private void sendUnlockBroadcast(final boolean isShow) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Logger.debug("PopWindowManager", "sendUnlockBroadcast");
                Intent intent = new Intent(ACTION_UNLOCK);
                intent.putExtra(EXTRA_UNLOCK_SHOW, isShow);
                intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
                context.sendBroadcast(intent);
            }
        });
    }

    private void sendPasswordSuccBroadcast() {
        Logger.debug(LOG_TAG, "sendPasswordSuccBroadcast");
        Intent intent = new Intent(ACTION_UNLOCK_PASSWORD_SUCCESS);
        context.sendBroadcast(intent);
    }

    /**
     * The reason is only logged. The broadcast carries no extras.
     */
    private void sendPasswordOrErrorShowBroadcast(String reason) {
        Logger.debug(LOG_TAG, "sendPasswordOrErrorShowBroadcast: " + reason);
        Intent intent = new Intent(ACTION_PASSWORD_OR_ERROR_SHOW);
        intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }


    /**
     * True only when the secure setting is exactly 1. An absent setting reads as 0 and gives
     * false.
     */
    public static boolean hasLockPatternAutolock(Context context) {
        int lockPrivacy = Settings.Secure.getInt(context.getContentResolver(),
                "lock_pattern_autolock", 0);
        //when it equals 1, means the setting is opended.
        Logger.debug("PopWindowManager", "getLock：" + lockPrivacy);
        if (lockPrivacy == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reports to the tracker and refreshes the bind status on every call, even when the layout is
     * already attached. Both branches add the layout with popParams.
     */
    public void showWatchLossLayoutUi(Context context) {
        Logger.debug("PopWindowManager", "showWatchLossLayout");
        WatchLossTracker.report();//埋点
        if (watchLossLayout == null) {
            watchLossLayout = new WatchLossLayout(context);
        }
        watchLossLayout.setPopWindowManager(this);
        final boolean bindStatus = SystemProperties.getBoolean("persist.sys.bindstatus", false);
        watchLossLayout.setBindStatus(context, bindStatus);
        if (null == watchLossLayout.getParent()) {
            if (null != unlockGui
                    && null != unlockGui.getParent()) {
                Logger.info(LOG_TAG, "showWatchLossLayout unlockLayout != null && unlockLayout.getParent() != null");
                windowManager.addView(watchLossLayout, popParams);
            } else {
                Logger.info(LOG_TAG, "showWatchLossLayout not ( unlockLayout != null && unlockLayout.getParent() != null )");
                windowManager.addView(watchLossLayout, popParams);
            }
        }
    }

    public UnlockGui getUnlockGui() {
        return unlockGui;
    }

    /**
     * Reads the property on every call with no caching, so watch-loss changes apply immediately.
     */
    public static boolean isWatchLossStatus() {
        return SystemProperties.getBoolean("persist.sys.watchlossstatus", false);
    }

    /**
     * Closes any dialog open on the watch-loss layout. It has no effect when that layout is not
     * present.
     */
    @Override
    public void refresh() {
        if (watchLossLayout != null) {
            watchLossLayout.dismissDialog();
        }
    }

    /**
     * Clears stale password flags first when no password is saved. Because that reset is posted to
     * the main thread, the show call below may still see the old DeviceFeature state.
     */
    @Override
    public void onResume() {
        resetPasswordFlag(context);
        showLockScreenPasswordLayout("showAllLockLayout");
    }

    @Override
    public void onPause() {
        hideLockScreenPasswordLayout(false);
    }

    /**
     * The isStaticLayoutType flag picks the static view when true and the early-warning view when
     * false.
     */
    @Override
    public void showEarthquake(final EarthquakeEntity entity, final boolean isStaticLayoutType) {
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                showEarthquakeLayoutUi(entity, isStaticLayoutType);
            }
        });
    }

    /**
     * The layout is created on the calling thread if missing, but it is only updated here. It
     * becomes visible once showEarthquake adds it.
     */
    @Override
    public void setIcon(final int countdownSeconds) {
        if (earthquakeLayout == null) {
            earthquakeLayout = new EarthquakeLayout(context);
        }
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                earthquakeLayout.updateCountdown(countdownSeconds);
            }
        });
    }

    /**
     * Content is set before the add, and the add is skipped when already attached, so repeated
     * alerts update one window.
     */
    private void showEarthquakeLayoutUi(EarthquakeEntity entity, boolean isStaticLayoutType) {
        if (earthquakeLayout == null) {
            earthquakeLayout = new EarthquakeLayout(context);
        }
        if (!isStaticLayoutType) {
            earthquakeLayout.showEarlyWarningView(entity);
        } else {
            earthquakeLayout.showStaticView(entity);
        }
        if (earthquakeLayout.getParent() == null) {
            windowManager.addView(earthquakeLayout, earthquakeParams);
        }
    }

    /**
     * After the alert is removed, the speakerphone is turned off and audio mode returns to normal.
     */
    @Override
    public void release() {
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                hideEarthquakeLayoutUi();
                AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioMgr != null) {
                    audioMgr.setSpeakerphoneOn(false);
                    audioMgr.setMode(AudioManager.MODE_NORMAL);
                }
            }
        });
    }

    private void hideEarthquakeLayoutUi() {
        if (earthquakeLayout != null) {
            if (earthquakeLayout.getParent() != null) {
                Logger.debug(LOG_TAG, "hideEarthquakeLayoutUi");
                windowManager.removeView(earthquakeLayout);
            }
            earthquakeLayout = null;
        }
    }

    /**
     * Compares the current thread with the main looper's thread. This decides between running UI
     * work directly and posting it.
     */
    private boolean isMainThread() {
        Thread current = Thread.currentThread();
        Thread main = Looper.getMainLooper().getThread();

        return main.equals(current);
    }

    private final BatteryState.BatteryListener chargeListener = new BatteryState.BatteryListener() {
        @Override
        public void onBatteryChanged(int level, boolean isCharging, boolean isChargerDone, boolean isOverheat, boolean isPlugged) {
            // 未使用
        }

        @Override
        public void onPluggedChanged(boolean isPlugged) {
            // The field is updated before the flags change, so later setLongBatteryFlag calls see
            // the new plug state.
            pluggedIn = isPlugged;
            updateForPlugged(isPlugged);
            if (!isPlugged) {
                // Unplugging with the autolock setting on hides the unlock view's content while
                // keeping it attached. Plugging in makes it visible again.
                if (hasLockPatternAutolock(context)) {

                    if (null != unlockGui) {
                        unlockGui.setVisibility(View.GONE);
                        Logger.info("PopWindowManager", "enter331");
                    }
                }
            } else {
                Logger.info("PopWindowManager", "enter44");
                if (null != unlockGui) {
                    unlockGui.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onQuickChargeChanged(boolean isQuickCharging) {
            // 未使用
        }
    };

    /**
     * Asks for one running task and returns its top activity, or null when the list is empty.
     */
    public static ComponentName getTopActivity(ActivityManager activityManager) {
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (!CollectionUtils3.isEmpty(runningTasks)) {
            return runningTasks.get(0).topActivity;
        }
        return null;
    }

    private void initHallObserver() {
        String hallEventMatch = HallManagerEx.getUEventPath();
        Logger.debug(LOG_TAG, "initHallObserver: hallEventMatch: " + hallEventMatch);
        // An empty uevent path means no hall events are observed, and only keyguardListener can
        // react to the hall.
        if (!TextUtils.isEmpty(hallEventMatch)) {
            hallObserver.startObserving(hallEventMatch);
        }
    }

    private final UEventObserverEx hallObserver = new UEventObserverEx() {
        @Override
        public void onUEvent(UEventEx event) {
            String hallMsg = event.get(HALL_MSG_KEY, null);
            Logger.debug(LOG_TAG, "收到hall变化消息：" + hallMsg);
            final long currentTime = System.currentTimeMillis();
            if (HALL_KEY_LOW.equals(hallMsg)) {
                // KEY_LOW does nothing until the password layout has been created at least once.
                if (inputPasswordLayout == null) {
                    return;
                }
                boolean unlockPasswordEnabled = DeviceFeature.isPasswordUnlock();
                ComponentName componentName = getTopActivity(activityManager);
                // With the home activity on top and password unlock flagged, the keyguard manager
                // is told the lock screen is no longer shown.
                if (componentName != null && TextUtils.equals(componentName.getClassName(), "com.brirevan.i3launcher.module.home.view.activity.HomeActivity") && unlockPasswordEnabled) {
                    Logger.debug(LOG_TAG, "getTopActivity componentName.getClassName(): " + componentName.getClassName());
                    setLockScreenShown(false);
                }
                FaceUnlockManager.getInstance(context).setLastFailureTime(System.currentTimeMillis());

                long lastCameraOpenTime = FaceUnlockManager.getInstance(context).getLockoutEndTime();
                boolean faceUnlockViewIsCameraOpened = inputPasswordLayout.isFaceUnlockActive();
                Logger.debug(LOG_TAG, "faceUnlockViewIsCameraOpened: " + faceUnlockViewIsCameraOpened
                        + ", lastCameraOpenTime: " + lastCameraOpenTime + ", currentTime: " + currentTime
                        + ", interval: " + (currentTime - lastCameraOpenTime));

                // Falls back to view 0 when the face view is active and the current time is less
                // than 300 ms past the lockout end. For example, an end at 1000 and a current time
                // of 1200 give 200, which switches.
                if (inputPasswordLayout.isFaceUnlockActive() && currentTime > lastCameraOpenTime && currentTime - lastCameraOpenTime < 300) {
                    RxUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            inputPasswordLayout.switchView(0);
                        }
                    });
                }
            } else if (HALL_KEY_HIGH.equals(hallMsg)) {
                AodManager.getInstance().refreshAodViewByHall(HALL_KEY_HIGH);
            }
        }
    };

    /**
     * The Boolean argument is unboxed, so callers must not pass null. Without feature 125 the
     * keyguard manager is never told. A failed lookup is printed and retried on the next call.
     */
    private void setLockScreenShown(Boolean shown) {
        Logger.info(LOG_TAG, "setLockScreenShown, state = " + shown);
        if (!FeatureFlags.isFeature125()) {
            Logger.debug(LOG_TAG, "setLockScreenShown: not support face unlock, not setLockScreenShown");
            return;
        }
        if (keyguardEventManager == null) {
            try {
                keyguardEventManager = KeyguardEventManager.getInstance();
                keyguardEventManager.setLockScreenShown(shown.booleanValue());
            } catch (NoSuchServiceException e) {
                e.printStackTrace();
            }
        } else {
            keyguardEventManager.setLockScreenShown(shown.booleanValue());
        }
    }

    /**
     * The write is posted to the main thread and changes the global system setting, which needs
     * permission to write system settings.
     */
    public static void setScreenOffTimeout(final Context context, final int timeout) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Logger.debug(LOG_TAG, "设置亮屏时间：" + timeout);
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
            }
        });
    }

    /**
     * The call is rejected synchronously. Hiding the pop-ups is posted afterwards.
     */
    private void resetPopWindows(final Context context) {
        RejectCallUtil.getInstance().rejectCall(context);
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                PopWindowManager.getInstance(context).hideUnlockHelp();
                PopWindowManager.getInstance(context).hideUnlockError();
                PopWindowManager.getInstance(context).hideFindPassword();
            }
        });
    }

    /**
     * Only clears the flags when no password is saved, so a saved password keeps the lock armed.
     */
    private void resetPasswordFlag(final Context context) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!LockPasswordManager.getInstance(context).isPasswordSaved()) {
                    Logger.info(LOG_TAG, "resetFlag...");
                    SystemProperties.setBoolean("persist.sys.passwordlock", false);
                    DeviceFeature.setPasswordUnlock(false);
                    SystemProperties.setBoolean("persist.sys.password.unlock", false);
                }
            }
        });
    }

    /**
     * A found manager is cached for later calls. Any exception returns false without caching, so
     * the next call tries again.
     */
    private boolean isKeyguardEventManagerAvailable() {
        if (keyguardEventManager != null) {
            return true;
        }
        boolean isUnlockNotifiByXTCScreenState = false;
        try {
            keyguardEventManager = KeyguardEventManager.getInstance();
        } catch (Exception e) {
            Logger.debug(LOG_TAG, "isUnlockNotificationByXTCScreenState: ", e);
            return false;
        }
        if (keyguardEventManager != null) {
            isUnlockNotifiByXTCScreenState = true;
        }
        return isUnlockNotifiByXTCScreenState;
    }

    /**
     * Drives locking when the keyguard event manager is available, in place of the screen-off
     * broadcast.
     */
    private final KeyguardEventManager.Listener keyguardListener = new KeyguardEventManager.Listener() {
        @Override
        public void onLaunchFromHall() {
            AodManager.getInstance().refreshAodViewByHall(HALL_KEY_LOW);
        }

        @Override
        public void showKeyguard(final String reason) {
            Logger.debug(LOG_TAG, "showKeyguard:" + reason);
            EventBus.getDefault().post(PullDownState.createStateThree());
            // Before sleep, an enabled state checker means a snapshot layout is showing, so no
            // lock is added over it. A missing checker counts as disabled.
            if (Objects.equals(reason, REASON_GO_TO_SLEEP)) {
                // stateCheck is enable when SnapShot layout is showing , need not lock layout
                final StateChecker stateChecker = SingletonRegistry.get(StateChecker.class);
                boolean snapShotStateIsEnable;
                if (stateChecker == null) {
                    snapShotStateIsEnable = false;
                } else {
                    snapShotStateIsEnable = stateChecker.isEnabled();
                }
                if (snapShotStateIsEnable) {
                    Logger.debug(LOG_TAG, "snapShotLayout is showing, so not show lockLayout");
                    return;
                }
                showAllLockLayout();
            } else if (Objects.equals(reason, REASON_SHOW_WHEN_LOCKED)) {
                // Re-locks fully after a call or in watch loss or charging. Otherwise, unless a
                // wear unlock applies, the password layout is shown and then the unlock view is
                // removed so the password screen is the one left up.
                if (inCallHidden) {
                    showAllLockLayout();
                } else if (isWatchLossStatus() || BatteryMonitor.getInstance(context).isPluggedIn()) {
                    showAllLockLayout();
                } else {
                    if (!WearDetectManager.getInstance().unlockByWearingUnlock()) {
                        showLockScreenPasswordLayout(REASON_SHOW_WHEN_LOCKED);
                        if (null != unlockGui && null != unlockGui.getParent()) {
                            hideWindowUnlockLayoutDelayed(true, REASON_SHOW_WHEN_LOCKED);
                        }
                    }
                }
            } else if (Objects.equals(reason, REASON_HALL_CLOSE)) {
                // Closing the hall cover locks fully, with the same call and watch-loss checks as
                // any other full lock.
                showAllLockLayout();
            }
        }

        @Override
        public void hideKeyguard(String reason) {
            Logger.debug(LOG_TAG, "hideKeyguard:" + reason);
            EventBus.getDefault().post(PullDownState.createStateThree());
            // In watch loss the power key returns early. Otherwise it only queries BatteryHelper,
            // so the lock layouts stay as they are for this reason.
            if (Objects.equals(reason, REASON_POWER_KEY)) {
                if (isWatchLossStatus()) {
                    return;
                }
                BatteryHelper.getInstance(context).isPluggedIn();
            } else {
                ComponentName componentName = getTopActivity(activityManager);
                // A call counts when the call state is not idle or the in-call activity is on top.
                // The value decides whether a later show-when-locked re-locks fully.
                inCallHidden = telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE ||
                        (componentName != null && IN_CALL_ACTIVITY.equals(componentName.getClassName()));
                Logger.info(LOG_TAG, "hideKeyguard() isCallHide = [" + inCallHidden + "] "
                        + (componentName != null ? componentName.getClassName() : null));
                hideAllLockLayoutTemporarily(reason);
            }
        }

        @Override
        public void onStartedWakingUp() {
            // Waking up checks whether a wear unlock lets the password layout be dropped.
            hidePasswordForWearUnlock();
        }

        @Override
        public void onStartedGoingToSleep() {

        }

        @Override
        public void onFinishedWakingUp() {

        }

        @Override
        public void onFinishedGoingToSleep() {
            // With a saved password, the password unlock flag is re-armed as the screen goes off,
            // so the next showText shows the password layout. Without one, stale flags are
            // cleared.
            if (LockPasswordManager.getInstance(context).isPasswordSaved()) {
                Logger.info(LOG_TAG, "onFinishedGoingToSleep, setCachePasswordUnLock...");
                DeviceFeature.setPasswordUnlock(true);
                SystemProperties.setBoolean("persist.sys.password.unlock", true);
            } else {
                Logger.info(LOG_TAG, "onFinishedGoingToSleep, tryResetFlag...");
                resetPasswordFlag(context);
            }
        }

    };

    /**
     * Sets the static half of the hidden check. It applies from the next show call onward and is
     * shared by every instance.
     */
    public static void setUnlockOverride(boolean override) {
        sUnlockHiddenOverride = override;
    }
}
