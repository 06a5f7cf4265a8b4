/*
 * Manages the watch's full-screen pop-up windows through one lazily built singleton that adds and
 * removes layouts with the system WindowManager. Most windows share one TYPE_PHONE parameter set
 * built at construction. The dialer, quick-dial, earthquake and unlock-confirm windows use fresh
 * TYPE_SEARCH_BAR parameters so FLAG_SECURE can be chosen per window. Almost every window follows
 * one cycle: a show method builds the layout once and adds it only when it has no parent, and a
 * hide method removes it and clears the field so the next show builds anew. A phone-state receiver
 * detaches some windows on ringing while keeping their objects and re-adds several of them on
 * idle, while battery and signal callbacks drive the temperature and SIM-support windows. Guide
 * steps go through showPopByType, which records the step and hands a head index to
 * HeadViewProvider instead of adding a window.
 */
package com.brirevan.systemui.pop;

import rx.functions.Func1;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.android.systemui.screenshot.DoubleClickReceiver;
import com.android.systemui.screenshot.ScreenshotTipLayout;
import com.brirevan.business.iot.bean.DbIotDeviceInfo;
import com.brirevan.business.iot.bean.RunningPopEvent;
import com.brirevan.business.iot.bean.StartH5Bean;
import com.brirevan.business.iot.view.IotDeviceEventPopLayout;
import com.brirevan.business.iot.view.IotDevicePopLayout;
import com.brirevan.contact.widget.ContactCountDownConfirmLayout;
import com.brirevan.headset.view.HeadsetConnectedLayout;
import com.brirevan.headset.view.HeadsetGuideLayout;
import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.AppSettingsStore;
import com.brirevan.i3launcher.CallManagerImpl;
import com.brirevan.i3launcher.ActionListener;
import com.brirevan.i3launcher.CtaPermissionUtil;
import com.brirevan.i3launcher.DeviceInfoCache;
import com.brirevan.i3launcher.EndCallBroadcaster;
import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.FeatureSwitch;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.HeadViewProvider;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.LockPasswordAttempts;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import com.brirevan.i3launcher.MomentRouter;
import rx.Observable;
import com.brirevan.i3launcher.PanelController;
import com.brirevan.i3launcher.ParentVerifyStats;
import com.brirevan.i3launcher.PowerUtil;
import com.brirevan.i3launcher.RouterFactory;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.RxSchedulers;
import com.brirevan.i3launcher.SimCardUtil2;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.SystemRecoveryDialog;
import com.brirevan.i3launcher.TelephoneUtil2;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.i3launcher.UnlockControllerProvider;
import com.brirevan.i3launcher.UnlockUtil;
import com.brirevan.i3launcher.WatchUtil;
import rx.functions.Action1;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.BrandStringUtils;
import com.brirevan.i3launcher.ScreenUtil;
import com.brirevan.i3launcher.CtaPermissions;
import com.brirevan.i3launcher.LowTemperatureRepository;
import rx.SingleSubscriber;
import com.brirevan.i3launcher.common.util.TypeUtil;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.initservice.behavior.MonitorBehavior;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.service.official_disable.module.view.AbnormalDisabledActivity;
import com.brirevan.initservice.other.mode.service.official_disable.module.view.OfficialDisabledActivity;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.serve.helper.SignalHelper;
import com.brirevan.systemui.lockscreen.view.PasswordHelpLayout;
import com.brirevan.systemui.pop.bean.LowTemperatureChargeReminderBean;
import com.brirevan.systemui.pop.initbind.LoopView;
import com.brirevan.systemui.pop.layout.AntiAddictionExitLayout;
import com.brirevan.systemui.pop.layout.AntiAddictionRemindLayout;
import com.brirevan.systemui.pop.layout.AntiAddictionTotalLayout;
import com.brirevan.systemui.pop.layout.BindNumberExceptionLayout;
import com.brirevan.systemui.pop.layout.BindingCodeLayout;
import com.brirevan.systemui.pop.layout.ChangeLanguageLayout;
import com.brirevan.systemui.pop.layout.ChangeTimeZoneLayout;
import com.brirevan.systemui.pop.layout.ConfirmSendUnlockLayout;
import com.brirevan.systemui.pop.layout.ContactCallConfirmLayout;
import com.brirevan.systemui.pop.layout.ContactDialerLayout;
import com.brirevan.systemui.pop.layout.CtaPermissionLayout;
import com.brirevan.systemui.pop.layout.DisabledForbidCustomizeLayout;
import com.brirevan.systemui.pop.layout.DisabledForbidLayout;
import com.brirevan.systemui.pop.layout.DisabledForbidPeriodLayout;
import com.brirevan.systemui.pop.layout.EarthquakeQuitLayout;
import com.brirevan.systemui.pop.layout.GuidePageLayout;
import com.brirevan.systemui.pop.layout.HighTemperatureLayout;
import com.brirevan.systemui.pop.layout.HundredDialGuideLayout;
import com.brirevan.systemui.pop.layout.InsertSimTipLayout;
import com.brirevan.systemui.pop.layout.KnowBindLayout;
import com.brirevan.systemui.pop.layout.LauncherPermissionLayout;
import com.brirevan.systemui.pop.layout.LowPowerTipLayout;
import com.brirevan.systemui.pop.layout.LowTemperatureChargeReminderLayout;
import com.brirevan.systemui.pop.layout.NetworkUnAvailableLayout;
import com.brirevan.systemui.pop.layout.NoSimCardLayout;
import com.brirevan.systemui.pop.layout.NotSupportSimCard;
import com.brirevan.systemui.pop.layout.PermissionLayout;
import com.brirevan.systemui.pop.layout.PromptLayout;
import com.brirevan.systemui.pop.layout.QRCodeLayout;
import com.brirevan.systemui.pop.layout.QuickDialLayout;
import com.brirevan.systemui.pop.layout.RecoverTipLayout;
import com.brirevan.systemui.pop.layout.ScreenPasswordLayout;
import com.brirevan.systemui.pop.layout.ShutdownTipLayout;
import com.brirevan.systemui.pop.layout.SingleAntiAddictionLayout;
import com.brirevan.systemui.pop.layout.SwipeDismissLayout;
import com.brirevan.systemui.pop.layout.UnBundlingTipLayout;
import com.brirevan.systemui.pop.layout.VerifyCodeResultLayout;
import com.brirevan.systemui.pop.layout.VerifyCodeSendLayout;
import com.brirevan.systemui.pop.layout.VerifyCodeTipLayout;
import com.brirevan.systemui.pop.layout.WatchLongEnduranceTipLayout;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.system.NetworkUtils;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Description :手表弹窗的管理类
 */
public class PopWindowManager {

    private static final String TAG = "PopWindowManager";

    /**
     * Holds the single manager; releasePopWindowManager clears it so the next getInstance builds
     * and registers a fresh one.
     */
    private static final AtomicReference<PopWindowManager> instance = new AtomicReference<>();
    /**
     * Guards the dialer, countdown and call-confirm fields in their hide methods: a second hide
     * entering after the first finds the field null and removes nothing.
     */
    private static final Object lock = new Object();
    private static boolean permissionShowingFlag = false;
    /**
     * Static so callers can query it through isCallConfirmShowing without an instance; raised only
     * when the confirm window is actually added and lowered in hideContactCallConfirm.
     */
    private static boolean callConfirmShowingFlag = false;
    /**
     * Same pattern as the call-confirm flag, for the countdown window: raised on add, lowered in
     * hideContactCountDown.
     */
    private static boolean contactCountDownShowingFlag = false;
    /**
     * Preference key for the last day, formatted yyyy-MM-dd, on which the low-temperature charging
     * reminder was shown; comparing it with today limits the reminder to once per day.
     */
    private static final String lowTemperatureReminderTimeKey = "lowTemperatureChargeReminderTime";
    /**
     * Button handlers for the call-confirm window, set by callers; the layout wrappers read these
     * fields at click time, so a listener set after the layout is built still applies. The
     * countdown window also runs the right one when its countdown ends.
     */
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    /**
     * 弹窗容器
     */
    private WindowManager windowManager;
    /**
     * Application context from the constructor; most windows are built with it, while the unlock,
     * error and find-password screens use the context passed to their show methods.
     */
    private Context context;
    /**
     * Full-screen TYPE_PHONE parameters shared by most windows. The object is built once, so any
     * change to it, including through getLayoutParams, affects every later addView that uses it.
     */
    private WindowManager.LayoutParams layoutParams;
    private ScreenshotTipLayout screenshotTipLayout;

    private ChangeLanguageLayout changeLanguageLayout;
    private ChangeTimeZoneLayout changeTimeZoneLayout;
    /**
     * iot设备弹框
     */
    private final Object iotLock = new Object();
    /**
     * Dismiss callbacks handed to the current IoT layouts; each show replaces them and the release
     * methods clear them together with their layout under iotLock.
     */
    private IotDeviceEventPopLayout.DismissListener iotDeviceEventDismissCallback;
    private IotDevicePopLayout.DismissListener iotDevicePopDismissCallback;
    private WatchLongEnduranceTipLayout watchLongEnduranceTipLayout;
    private LowPowerTipLayout lowPowerTipLayout;
    private QuickDialLayout quickDialLayout;
    private BatteryHelper batteryHelper;
    private boolean highTemperatureAddedFlag = false;

    /**
     * Only plug-state changes are acted on; level, raw and quick-charge updates are ignored by
     * this manager.
     */
    private BatteryHelper.BatteryChangedCallback batteryChangedCallback = new BatteryHelper.BatteryChangedCallback() {

        @Override
        public void onBatteryChanged(int level, boolean charging, boolean chargeFull, boolean chargeError, boolean highTemperature) {

        }

        @Override
        public void onRawChanged(int rawLevel, int plugged, int status, int temperature, boolean pluggedIn, boolean charging, boolean chargeFull, boolean highTemperature, boolean hadChargeFull) {

        }

        @Override
        public void onPluggedInStatusChanged(boolean isPlugged) {
            // Re-shows the high-temperature window on unplug, but only if the layout was built
            // earlier and is currently detached. showWindowHighTemperature still applies its own
            // call check. The battery callback comes on a worker thread: the window is added on
            // the main thread.
            if (!isPlugged && highTemperatureLayout != null && highTemperatureLayout.getParent() == null) {
                Logger.debug(TAG, "onPluggedInStatusChanged called addView=" + highTemperatureLayout);
                RxUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        showWindowHighTemperature();
                    }
                });
            }
        }

        @Override
        public void onQuickCharge(boolean isQuickCharge) {

        }
    };

    /**
     * Runs the carrier checks on the IO scheduler, then decides on the main thread whether the
     * unsupported-SIM window is needed. The final map only passes the marker string on to the
     * logging subscriber.
     */
    public static void dealConnectivityChanged(Context context, String name, String opertator, String msg) {
        /**
         * 如果已经显示拦截，不用再走后续流程
         */
        if (NotSupportSimCard.isShowing) {
            return;
        }
        Observable.just("dealConnectivityChanged ")
                .subscribeOn(RxSchedulers.io())
                .map(new Func1<String, Pair<String, Pair<Boolean, Boolean>>>() {
                    @Override
                    public Pair<String, Pair<Boolean, Boolean>> call(String s) {
                        boolean isUnicom = TypeUtil.isChinaUnicom(context);
                        boolean isTelecom = TypeUtil.isChinaTelecom(context);
                        return new Pair<>(s, new Pair<>(isUnicom, isTelecom));
                    }
                })
                .observeOn(MainThreadScheduler.get())
                .doOnNext(new Action1<Pair<String, Pair<Boolean, Boolean>>>() {
                    @Override
                    public void call(Pair<String, Pair<Boolean, Boolean>> pair) {
                        Pair<Boolean, Boolean> booleanBooleanPair = pair.second;
                        Boolean isUnicom = booleanBooleanPair.first;
                        Boolean isTelecom = booleanBooleanPair.second;
                        // The first matching branch wins: with the first feature flag on and
                        // either carrier check true, the show type is 1; otherwise, with the
                        // telecom restriction on and the telecom check true, it is 3. Example:
                        // both flags on and only isTelecom true gives type 1. isShowing is set
                        // before the add, so updates arriving later return at the top; nothing in
                        // this class resets it.
                        if (FeatureFlags.isI12Supported() && (isUnicom || isTelecom)) {
                            NotSupportSimCard.isShowing = true;
                            Logger.info(TAG, "不支持联通");
                            getInstance(context).showNotSupportSimCard(1);
                        } else if (FeatureFlags.isTelecomRestricted() && isTelecom) {
                            NotSupportSimCard.isShowing = true;
                            Logger.info(TAG, "支持");
                            getInstance(context).showNotSupportSimCard(3);
                        }
                    }

                }).map(new Func1<Pair<String, Pair<Boolean, Boolean>>, String>() {
                    @Override
                    public String call(Pair<String, Pair<Boolean, Boolean>> pair) {
                        return pair.first;
                    }
                })
                .subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
    }

    /*拨号界面的回调*/
    private final ActionListener contactDialerListener = new ActionListener() {
        // Ends the current call: shows the panel again, removes the three contact windows and
        // sends the end-call broadcast.
        @Override
        public void onConfirm() {
            Logger.info(TAG, "end call by mContactDialerListener");
            SingletonRegistry.get(PanelController.class).showPanel(context);
            hideContactCallConfirm();
            hideContactCountDown();
            hideContactDialer();
            EndCallBroadcaster.sendEndCallBroadcast(context);
            Logger.info(TAG, "end call by mContactDialerListener step over");
        }

        // Hides the unlock controller 100 ms later on the main thread. showContactDialerFocusable
        // also calls this right after adding the dialer, so each dial hides the unlock controller
        // shortly after.
        @Override
        public void onCancel() {
            Observable.timer(100L, TimeUnit.MILLISECONDS)
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            UnlockControllerProvider.getInstance(context).hide();
                        }
                    }, RxUtils.logError("PopWindowManager"));
        }
    };
    private ContactCallConfirmLayout contactCallConfirmLayout;
    private ContactDialerLayout contactDialerLayout;
    private ContactCountDownConfirmLayout contactCountDownConfirmLayout;

    /**
     * @param context 上下文
     */
    private PopWindowManager(Context context) {
        // Field initializers such as the battery, signal and call-state callbacks run before this
        // body even where they are declared below it, so they exist when registered here.
        this.context = context.getApplicationContext();


        // The battery helper is shared; the callbacks set here are removed in
        // releaseAllPopWindows, which is what detaches battery events from this instance.
        this.batteryHelper = BatteryHelper.getInstance(this.context);
        this.batteryHelper.setBatteryChangedCallback(batteryChangedCallback);
        this.batteryHelper.setBatteryLowTemperatureCallback(batteryLowTemperatureCallback);
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = createLayoutParams(this.context);
        disableLinkage(this.layoutParams);
        // The receiver is unregistered only in releasePopWindowManager; calling
        // releaseAllPopWindows alone leaves it registered.
        registerCallReceiver();
        this.contactCallHelper = new CallManagerImpl(this.context);
        registerSignalCallback(this.context);
    }

    private CallManagerImpl contactCallHelper;

    /**
     * The context is used only by the call that builds the manager; later calls ignore it and
     * return the existing instance.
     */
    public static PopWindowManager getInstance(Context context) {
        // Lazy singleton. Construction happens under a lock, so only one manager is ever built and
        // registered. The loop ends as soon as a non-null instance is seen.
        while (true) {
            PopWindowManager current = instance.get();
            if (current != null) {
                return current;
            }

            synchronized (instance) {
                if (instance.get() == null) {
                    instance.set(new PopWindowManager(context));
                }
            }
        }
    }

    /**
     * 创建全屏弹窗的布局参数
     */
    private WindowManager.LayoutParams createLayoutParams(Context context) {
        // Builds a new full-screen window anchored at the top-left and sized to the current
        // screen; callers needing another type or extra flags change this new object, not the
        // shared one.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = ScreenUtil.getScreenWidth(context);
        params.height = ScreenUtil.getScreenHeight(context);
        params.x = 0;
        params.y = 0;
        // With the platform values 2 for hidden and 3 for always hidden, the OR gives 3, so the
        // soft keyboard stays hidden.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        return params;
    }

    /**
     * 给弹窗添加标识，不受装置联动影响
     *
     * @param layoutParams
     */
    private void disableLinkage(WindowManager.LayoutParams layoutParams) {
        // Changes the passed parameters in place with a bitwise OR, so applying it twice to the
        // same object leaves the flags unchanged.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
        Logger.debug(TAG, "禁用装置联动功能");
    }

    private void registerSignalCallback(Context context) {
        // Paired with unregisterSignalCallback in releasePopWindowManager; each signal name update
        // then reaches dealConnectivityChanged.
        SignalHelper.getInstance(context).addSignalUpdateCallback(signalUpdateCallback);
    }

    /**
     * Both language methods share one layout and differ only in calling the long or the short
     * reboot schedule on it. The layout is added once, but the schedule call repeats on every
     * call.
     */
    public void showChangeLanguage() {
        if (changeLanguageLayout == null) {
            Logger.debug(TAG, " showChangeLanguageHint init");

            changeLanguageLayout = new ChangeLanguageLayout(context);
        }
        if (changeLanguageLayout.getParent() == null) {
            Logger.debug(TAG, " showChangeLanguageHint show");
            windowManager.addView(changeLanguageLayout, layoutParams);
        }
        changeLanguageLayout.scheduleRebootLong();
    }

    public void showChangeLanguageHint() {

        Logger.debug(TAG, " showChangeLanguageHint");
        if (changeLanguageLayout == null) {
            Logger.debug(TAG, " showChangeLanguageHint init");

            changeLanguageLayout = new ChangeLanguageLayout(context);
        }
        if (changeLanguageLayout.getParent() == null) {
            Logger.debug(TAG, " showChangeLanguageHint show");
            windowManager.addView(changeLanguageLayout, layoutParams);
        }
        changeLanguageLayout.scheduleRebootShort();
    }

    public void showChangeTimeZoneHint() {
        Logger.debug(TAG, " ShowChangeTimeZoneHint");
        if (changeTimeZoneLayout == null) {
            Logger.debug(TAG, " showChangeLanguageHint init");

            changeTimeZoneLayout = new ChangeTimeZoneLayout(context);
        }
        if (changeTimeZoneLayout.getParent() == null) {
            Logger.debug(TAG, " showChangeLanguageHint show");
            windowManager.addView(changeTimeZoneLayout, layoutParams);
        }
        // Passes 3,000 ms, written as 3 * 1000L so the product is a long.
        changeTimeZoneLayout.scheduleReboot(3 * 1000L);
    }

    /**
     * Forwards only the name update to dealConnectivityChanged; the same instance is removed in
     * unregisterSignalCallback.
     */
    SignalHelper.SignalUpdateCallback signalUpdateCallback = new SignalHelper.SignalUpdateCallback() {
        @Override
        public void onUpdateName(boolean showDataFLag, String name, boolean tryDataFlag, String noSignal, String simInfo) {
            dealConnectivityChanged(context, name, noSignal, simInfo);
        }
    };

    private PromptLayout promptLayout;
    private PermissionLayout permissionLayout;

    private GuidePageLayout guidePageLayout;
    private LoopView loopView;
    private PasswordHelpLayout unlockErrorLayout;
    private PasswordHelpLayout passwordHelpLayout;
    private PasswordHelpLayout findPasswordLayout;

    private RecoverTipLayout recoverTipLayout;
    private InsertSimTipLayout insertSimTipLayout;
    private UnBundlingTipLayout unBundlingTipLayout;
    private ShutdownTipLayout shutdownTipLayout;
    private LauncherPermissionLayout launcherPermissionLayout;
    private NotSupportSimCard notSupportSimCard;
    private NoSimCardLayout noSimCardLayout;
    private HundredDialGuideLayout hundredDialGuideLayout;

    private ScreenPasswordLayout screenPasswordLayout;
    /**
     * 高温提醒拦截弹窗
     */
    private HighTemperatureLayout highTemperatureLayout;

    private LowTemperatureChargeReminderLayout lowTemperatureChargeReminderLayout;

    /**
     * Runs on battery updates: shows the low-temperature reminder at most once per day, then
     * records that showing in preferences, in a remote request and in the behaviour monitor.
     */
    private final BatteryHelper.BatteryLowTemperatureCallback batteryLowTemperatureCallback = new BatteryHelper.BatteryLowTemperatureCallback() {

        @Override
        public void onBatteryChanged(int batteryLevel, boolean charging, boolean isPlugged, boolean lowtemprangestatus) {
            Logger.debug(TAG, "当前电量：" + batteryLevel + " 充电状态：" + charging + " 插线状态：" + isPlugged + " 低温状态：" + lowtemprangestatus);
            SharedManager sharedManager;
            // The reminder applies only while plugged in, not charging and inside
            // the low-temperature range. In every other state, any reminder window is removed.
            if (!charging && isPlugged && lowtemprangestatus) {
                sharedManager = SharedManager.getInstance(context);
                // With no stored day the default never equals today's value, so the first
                // qualifying update always shows the reminder.
                String date = sharedManager.getString(lowTemperatureReminderTimeKey, "1970-01-01");
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                String todayData = format.format(new Date());
                Logger.debug(TAG, "today date: " + todayData);
                // Example: if the stored day already equals today's formatted day, a second
                // qualifying update that day does nothing; once the day rolls over the strings
                // differ and the reminder shows again.
                if (!date.equals(todayData)) {
                    showWindowLowTemperatureCharge(batteryLevel);
                    LowTemperatureRepository lowTemperatureRepository = new LowTemperatureRepository(context);
                    // The request runs on the IO scheduler and reports on the main thread; both
                    // outcomes are only logged and do not change whether the day is recorded.
                    lowTemperatureRepository.requestLowTemperatureReminder(WatchUtil.getWatchId()).subscribeOn(RxSchedulers.io()).observeOn(MainThreadScheduler.get())
                            .subscribe(new SingleSubscriber<LowTemperatureChargeReminderBean>() {

                                @Override
                                public void onSuccess(LowTemperatureChargeReminderBean watchInfoResp) {
                                    Logger.debug(TAG, "低温推送返回结果：" + watchInfoResp);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    Logger.error(TAG, "低温推送返回错误：", throwable);
                                }
                            });
                    // The day is saved right after the request starts, not after it succeeds, so a
                    // failed request still counts as today's reminder.
                    sharedManager.saveString(lowTemperatureReminderTimeKey, todayData);
                    // A second, minute-level stamp goes to the behaviour monitor for each showing.
                    format = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.ENGLISH);
                    String dateTime = format.format(new Date());
                    MonitorBehavior.lowTemperatureChargeReminder(context, dateTime);
                }
            } else {
                hideLowTemperatureCharge();
            }
        }
    };

    /**
     * scheduleReboot runs on every call, even when the tip is already on screen.
     */
    public void showInsertSimTip() {
        Logger.debug(TAG, "showInsertSimTipLayout");
        if (insertSimTipLayout == null) {
            insertSimTipLayout = new InsertSimTipLayout(context);
        }
        if (insertSimTipLayout.getParent() == null) {
            windowManager.addView(insertSimTipLayout, layoutParams);
        }
        insertSimTipLayout.scheduleReboot();
    }

    /**
     * The phone number type reaches only the constructor, and this private field is never set back
     * to null in this class, so later calls keep the type given first.
     */
    public void showUnBundlingTip(int mPhoneNumberType) {
        Logger.debug(TAG, "showUnBundlingTipLayout");
        if (unBundlingTipLayout == null) {
            unBundlingTipLayout = new UnBundlingTipLayout(context, mPhoneNumberType);
        }
        if (unBundlingTipLayout.getParent() == null) {
            windowManager.addView(unBundlingTipLayout, layoutParams);
        }
        unBundlingTipLayout.startAnimation();
    }

    public void showShutdownTip() {
        Logger.debug(TAG, "showShutdownTipLayout");
        if (shutdownTipLayout == null) {
            shutdownTipLayout = new ShutdownTipLayout(context);
        }
        if (shutdownTipLayout.getParent() == null) {
            windowManager.addView(shutdownTipLayout, layoutParams);
        }
        shutdownTipLayout.show();
    }

    /**
     * The same layout is reused each time; the box number is passed on every call.
     */
    public void showRecoverTipLayout(int boxNumber) {
        Logger.debug(TAG, "showRecoverTipLayout");
        if (recoverTipLayout == null) {
            recoverTipLayout = new RecoverTipLayout(context);
        }
        if (recoverTipLayout.getParent() == null) {
            windowManager.addView(recoverTipLayout, layoutParams);
        }
        recoverTipLayout.showRecoverTip(boxNumber);
    }

    /**
     * show contact dialer
     */
    public void showContactDialer(DbContact contact) {
        // Delegates with explorable false, which makes the dialer window secure.
        showContactDialerFocusable(contact, false);
    }

    /**
     * Builds the dialer once with the shared dialer listener, adds it in its own TYPE_SEARCH_BAR
     * window, refreshes it for the contact, hides the unlock controller, disables the panel,
     * clears the call-end property and starts the call through the call manager.
     */
    public void showContactDialerFocusable(DbContact contact, boolean explorable) {
        // The contact must not be null: its toString runs for this log before anything else.
        Logger.debug(TAG, "showContactDialer = " + contact.toString());
        if (contactDialerLayout == null) {
            contactDialerLayout = new ContactDialerLayout(context);
            contactDialerLayout.setContactDialerListener(contactDialerListener);
        }
        WindowManager.LayoutParams layoutParams = createLayoutParams(context);
        layoutParams.type = WindowManager.LayoutParams.TYPE_SEARCH_BAR;
        disableLinkage(layoutParams);
        // The secure flag is decided only when the window is added: explorable true clears
        // FLAG_SECURE, false sets it. If the dialer is already attached, a new explorable value
        // has no effect until it is removed.
        if (contactDialerLayout.getParent() == null) {
            if (!explorable) {
                layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_SECURE;
            } else {
                layoutParams.flags = layoutParams.flags & (~WindowManager.LayoutParams.FLAG_SECURE);
            }
            windowManager.addView(contactDialerLayout, layoutParams);
        }
        contactDialerLayout.refreshUi(contact);
        contactDialerListener.onCancel();
        SingletonRegistry.get(PanelController.class).setPanelEnabled(false);
        SystemProperties.setBoolean("persist.sys.call.end", false);
        if (contactCallHelper != null) {
            contactCallHelper.dial(contact);
        }
    }

    /**
     * Removes the call-confirm and countdown windows first, then the dialer. The check before the
     * lock returns early; the check inside it covers a concurrent hide that cleared the field
     * first. The field always ends null, so the next show builds a new dialer and attaches the
     * listener again.
     */
    public void hideContactDialer() {
        hideContactCallConfirm();
        hideContactCountDown();
        Logger.debug(TAG, "hide contact dialer");
        if (contactDialerLayout == null) {
            Logger.debug(TAG, "hideContactDialer: contactDialerLayout is null");
            return;
        }
        synchronized (lock) {
            if (contactDialerLayout != null) {
                if ((contactDialerLayout.getParent() != null) && (windowManager != null)) {
                    windowManager.removeView(contactDialerLayout);
                }
                contactDialerLayout = null;
            }
            return;
        }
    }

    /**
     * Show contact count down.
     */
    public void showContactCountDown(final DbContact conatct, final View listView) {
        Logger.debug(TAG, "showContactCountDown: contact = " + conatct);
        if (contactCountDownConfirmLayout == null) {
            contactCountDownConfirmLayout = new ContactCountDownConfirmLayout(context);
            contactCountDownConfirmLayout.setOnCountDownConfirmListener(new ContactCountDownConfirmLayout.CountDownListener() {
                @Override
                public void onCountDownFinished(View view) {
                    if (rightClickListener != null) {
                        rightClickListener.onClick(view);
                    }
                    hideContactCountDown();
                }

                @Override
                public void onHangupClicked(View view) {
                    hideContactCountDown();
                }
            });

        }

        // The flag is raised only on an actual add; show runs on every call with the latest
        // contact and list view.
        if (contactCountDownConfirmLayout.getParent() == null) {
            windowManager.addView(contactCountDownConfirmLayout, layoutParams);
            contactCountDownShowingFlag = true;
        }
        contactCountDownConfirmLayout.show(conatct, listView);
    }

    /**
     * 隐藏拨打联系人倒计时弹窗
     */
    public void hideContactCountDown() {
        // PowerUtil.cancelSleep runs on both paths, including when no countdown exists.
        if (contactCountDownConfirmLayout == null) {
            Logger.debug(TAG, "hideContactCountDown: contactCountDownConfirmLayout is null");
            PowerUtil.cancelSleep();
            return;
        }

        synchronized (lock) {
            if (contactCountDownConfirmLayout != null) {
                if ((contactCountDownConfirmLayout.getParent() != null) && (windowManager != null)) {
                    windowManager.removeView(contactCountDownConfirmLayout);
                }
                // The layout is released before the field is dropped, which the dialer and
                // call-confirm hides do not do.
                contactCountDownConfirmLayout.release();
                contactCountDownConfirmLayout = null;
                contactCountDownShowingFlag = false;
            }

        }
        PowerUtil.cancelSleep();
    }

    /**
     * Show contact call confirm.
     *
     * @param contact the conatct
     */
    public synchronized void showContactCallConfirm(final DbContact contact, @Deprecated final View listView,
                                                    final boolean explorable) {

        Logger.debug(TAG, "ShowContactCallConfirm = " + contact);
        // Refuses to show while the call state from TelephoneUtil2 is not idle and shows a toast
        // instead. This method is synchronized on the manager, while the hide path uses the
        // separate lock object.
        if (TelephoneUtil2.getCallState2(context) != TelephonyManager.CALL_STATE_IDLE) {
            Logger.info(TAG, "call state != CALL_STATE_IDLE return");
            ToastUtil.show(context, context.getString(AppResources14.StringRes.call_state_error));
            return;
        }

        if (contactCallConfirmLayout == null) {
            contactCallConfirmLayout = new ContactCallConfirmLayout(context);
            // These wrappers read leftClickListener and rightClickListener when clicked, so the
            // setters may run before or after the layout exists.
            contactCallConfirmLayout.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftClickListener != null) {
                        leftClickListener.onClick(v);
                    }
                }
            });
            contactCallConfirmLayout.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightClickListener != null) {
                        rightClickListener.onClick(v);
                    }
                }
            });
        }

        // Uses the shared window and raises the flag only when actually added.
        if (contactCallConfirmLayout.getParent() == null) {
            windowManager.addView(contactCallConfirmLayout, layoutParams);
            callConfirmShowingFlag = true;
        }
        if (explorable) {
            contactCallConfirmLayout.showContact(contact);
        } else {
            contactCallConfirmLayout.showContact(contact);
        }
    }

    /**
     * Unlike the dialer and countdown hides there is no check before the lock; sleep cancellation
     * runs whether or not a window existed.
     */
    public void hideContactCallConfirm() {
        synchronized (lock) {
            if (contactCallConfirmLayout != null) {
                Logger.info(TAG, "hideContactCallConfirm");
                if ((contactCallConfirmLayout.getParent() != null) && (windowManager != null)) {
                    windowManager.removeView(contactCallConfirmLayout);
                }
                contactCallConfirmLayout = null;
                callConfirmShowingFlag = false;
            }

        }
        PowerUtil.cancelSleep();
    }

    /**
     * Sets call confirm left listener.
     *
     * @param leftClickListener the left click listener
     */
    public void setCallConfirmLeftListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    /**
     * Sets call confirm right listener.
     *
     * @param rightClickListener the right click listener
     */
    public void setCallConfirmRightListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    /**
     * show activation guide page
     */
    public void showWindowGuidePage(int type) {
        // The page type is applied on every call, so calling again while shown switches the page
        // in place.
        Logger.debug(TAG, "showWindowGuidePageLayout guidePageType = " + type);
        if (guidePageLayout == null) {
            guidePageLayout = new GuidePageLayout(context);
        }
        if (guidePageLayout.getParent() == null) {
            windowManager.addView(guidePageLayout, layoutParams);
        }

        guidePageLayout.showPage(type);
    }

    /**
     * Clearing the field means the next showWindowGuidePage builds the page from scratch.
     */
    public void hideWindowGuidePage() {
        if (guidePageLayout != null) {
            Logger.debug(TAG, "hideWindowGuidePageLayout");
            if (guidePageLayout.getParent() != null) {
                windowManager.removeView(guidePageLayout);
            }
            guidePageLayout = null;
        }
    }

    /**
     * Adds no window itself: it marks the guide page as showing in preferences and asks the head
     * view provider for index 7, the number showPopByType uses for this step. The setHeadIndex
     * methods below follow the same scheme with their own numbers.
     */
    public void showGuidePage() {
        Logger.debug(TAG, "showGuidePageLayout");

        LauncherPrefs.setShowingGuidePage(context, true);
        SingletonRegistry.get(HeadViewProvider.class).setHeadIndex(context, 7);
    }

    public void showBindMethod() {
        Logger.debug(TAG, "showBindMethodLayout");
        SingletonRegistry.get(HeadViewProvider.class).setHeadIndex(context, 9);
    }

    public void showCarrierServiceDescription() {
        Logger.debug(TAG, "showCarrierServiceDescriptionLayout");
        SingletonRegistry.get(HeadViewProvider.class).setHeadIndex(context, 10);
    }

    public void showAutoStartDescription() {
        Logger.debug(TAG, "showAutoStartDescriptionLayout");
        SingletonRegistry.get(HeadViewProvider.class).setHeadIndex(context, 11);
    }


    /**
     * Returns early once the chat tip preference is set; showPopByType case 12 sets it when no CTA
     * grant is needed.
     */
    public void showWeiChatPermission() {
        if (LauncherPrefs.getHasShowWeiChatTip(context)) {
            Logger.info(TAG, "HAS showWeiChatPermissionLayout");
            return;
        }
        Logger.debug(TAG, "showWeiChatPermissionLayout");
        SingletonRegistry.get(HeadViewProvider.class).setHeadIndex(context, 12);
    }

    /**
     * Same guard as the chat tip, using the video chat preference and head index 13.
     */
    public void showVideoChatPermission() {
        if (LauncherPrefs.getHasShowVideoChatTip(context)) {
            Logger.info(TAG, "HAS showVideoChatPermissionLayout");
            return;
        }
        Logger.debug(TAG, "showVideoChatPermissionLayout");
        SingletonRegistry.get(HeadViewProvider.class).setHeadIndex(context, 13);
    }

    /**
     * 判断设置弹窗标识是否开启
     *
     * @return true-已开启，false-未开启
     */
    public static boolean isPermissionShowing() {
        return permissionShowingFlag;
    }

    public static boolean isCallConfirmShowing() {
        return callConfirmShowingFlag;
    }

    public static boolean isContactCountDownShowing() {
        return contactCountDownShowingFlag;
    }

    /**
     * hide activation guide page
     */
    public void hideGuidePage() {
        // Removes the loop view if one is set and attached; the field is cleared whenever it was
        // non-null.
        Logger.debug(TAG, "hideGuidePageLayout");
        if (loopView != null) {
            if (loopView.getParent() != null) {
                windowManager.removeView(loopView);
            }
            loopView = null;
        }
    }

    /**
     * cancel activation guide page
     */
    public void cancelWindowGuidePage() {
        // Calls cancel on the page but leaves it attached and keeps the field; hideWindowGuidePage
        // is what removes it.
        if (guidePageLayout != null) {
            Logger.debug(TAG, "cancelWindowGuidePageLayout");
            guidePageLayout.cancel();
        }
    }

    /**
     * 按显示类型和提示类型展示提示弹窗
     *
     * @param state
     * @param type
     */
    public void showWindowPrompt(int state, int type) {
        // State and type go to the layout on every call, so one prompt layout serves each prompt
        // kind.
        Logger.debug(TAG, "showWindowPrompt showType = " + state + "---promptType = " + type);

        if (promptLayout == null) {
            promptLayout = new PromptLayout(context);
        }
        if (promptLayout.getParent() == null) {
            windowManager.addView(promptLayout, layoutParams);
        }
        promptLayout.dealPromptType(state, type);
    }

    /**
     * hide prompt
     */
    public void hideWindowPrompt() {
        if (promptLayout != null) {

            Logger.debug(TAG, "hideWindowPrompt");
            if (promptLayout.getParent() != null) {
                windowManager.removeView(promptLayout);
            }
            promptLayout = null;
        }
    }

    /**
     * hide permission（仅CTA版本）
     */
    public void hideWindowPermission() {
        // Only CTA builds remove the permission window; other builds only log, so
        // releaseAllPopWindows and onCallRinging leave it as it is there.
        if (CtaPermissions.isCta()) {
            Logger.debug(TAG, "cta version just show once permission");
            if (permissionLayout != null) {

                Logger.debug(TAG, "hideWindowPermission");
                if (permissionLayout.getParent() != null) {
                    windowManager.removeView(permissionLayout);
                }
                permissionLayout = null;
            }
        } else {
            Logger.debug(TAG, "not cta version just do nothing to hide");
        }
    }

    public void showRecoverTipPage() {
        Logger.debug(TAG, "showRecoverTipLayout");
        SingletonRegistry.get(HeadViewProvider.class).setHeadIndex(context, 1);
    }

    public void showInsertSimReboot(boolean bind) {
        // Shorthand for the full method with all three APN flags false.
        showInsertSimRebootLayout(bind, false, false, false);
    }

    public void showInsertSimRebootLayout(boolean bind, boolean isApnAdd, boolean isApnUpdate, boolean isApnDel) {
        Logger.debug(TAG, "showInsertSIMRebootLayout : " + bind + " - " + isApnAdd + " ; " + isApnUpdate + " ; " + isApnDel);
        // Head index 2 goes through showHead so the bind and APN flags travel with it.
        SingletonRegistry.get(HeadViewProvider.class).showHead(context, 2, bind, isApnAdd, isApnUpdate, isApnDel);
    }


    public void showQrCodeBind() {
        Logger.debug(TAG, "showQRCodeBindLayout");
        SingletonRegistry.get(HeadViewProvider.class).setHeadIndex(context, 3);
    }

    public void showBindSuccess() {
        // Skipped once the bind-success preference is set; otherwise shows head index 4.
        if (LauncherPrefs.getHasShowBindSuc(context)) {
            Logger.info(TAG, "HAS showBindSuccessLayout");
            return;
        }
        Logger.debug(TAG, "show bindSuccessLayout");

        SingletonRegistry.get(HeadViewProvider.class).setHeadIndex(context, 4);

    }

    public void showWelcomeUse() {
        // Skipped once the guide preference is set; showPopByType case 3 also falls back here when
        // the CTA permission is missing.
        if (LauncherPrefs.getHasShowGuide(context)) {
            Logger.info(TAG, "HAS showWelcomeUseLayout");
            return;
        }
        SingletonRegistry.get(HeadViewProvider.class).setHeadIndex(context, 6);

    }

    /**
     * 通知绑定成功
     */
    public void showKnowBind() {
        // Adds the layout once and makes no further call on it, so a second show while attached
        // does nothing.
        Logger.debug(TAG, "show bindSuccessLayout");
        if (knowBindLayout == null) {
            knowBindLayout = new KnowBindLayout(context);
        }
        if (knowBindLayout.getParent() == null) {
            windowManager.addView(knowBindLayout, layoutParams);
        }
    }

    public void hideKnowBind() {
        if (knowBindLayout != null) {

            Logger.debug(TAG, "hide bindSuccessLayout");
            if (knowBindLayout.getParent() != null) {
                windowManager.removeView(knowBindLayout);
            }
            knowBindLayout = null;
        }
    }

    private KnowBindLayout knowBindLayout;

    /**
     * 通知cta模式打开权限
     *
     * @param ctaPermissionParams
     */
    public void showCtaPermission(CtaPermissionLayout.CtaPermissionParams ctaPermissionParams) {
        // The parameters reach only the constructor, so while the layout exists later calls keep
        // the first ones; hideCtaPermission clears it so the next call uses new parameters.
        Logger.debug(TAG, "showCtaPermissionLayout");

        if (ctaPermissionLayout == null) {
            ctaPermissionLayout = new CtaPermissionLayout(context, ctaPermissionParams);
        }
        if (ctaPermissionLayout.getParent() == null) {
            windowManager.addView(ctaPermissionLayout, layoutParams);
        }
    }


    /**
     * 移除cta模式权限弹窗
     */
    public void hideCtaPermission() {
        Logger.debug(TAG, "hideCtaPermissionLayout");

        if (ctaPermissionLayout != null) {
            if (ctaPermissionLayout.getParent() != null) {
                windowManager.removeView(ctaPermissionLayout);
            }
            ctaPermissionLayout = null;
        }
    }

    private CtaPermissionLayout ctaPermissionLayout;

    /**
     * show allow access permission
     */
    public void showLauncherPermissionLayout(boolean guide) {

        // The guide flag matters only on the first build; showContent runs on every call and again
        // when onCallIdle re-adds the layout.
        if (launcherPermissionLayout == null) {
            launcherPermissionLayout = new LauncherPermissionLayout(context, guide);
        }

        if (launcherPermissionLayout.getParent() == null) {
            windowManager.addView(launcherPermissionLayout, layoutParams);
        }

        launcherPermissionLayout.showContent();
    }

    public void showQrCode() {
        // show runs on every call, attached or not.
        if (qrCodeLayout == null) {
            qrCodeLayout = new QRCodeLayout(context);
        }
        if (qrCodeLayout.getParent() == null) {
            windowManager.addView(qrCodeLayout, layoutParams);
        }
        qrCodeLayout.show();
    }

    public void hideQrCode() {
        hideQrCodeLayout(false);
    }

    /**
     * hide launcher permission
     */
    public void hideLauncherPermission() {
        hideLauncherPermissionLayout(false);
    }

    private QRCodeLayout qrCodeLayout;

    /**
     * With callState true the view is detached but the object kept, as in the launcher-permission
     * and screen-password hides; the public hideQrCode always passes false.
     */
    private void hideQrCodeLayout(boolean callState) {
        if (qrCodeLayout != null) {
            if (qrCodeLayout.getParent() != null) {
                windowManager.removeView(qrCodeLayout);
            }
            if (!callState) {
                qrCodeLayout = null;
            }
        }
    }

    /**
     * @param callState 是否为电话状态调用该方法，true-是
     */
    private void hideLauncherPermissionLayout(boolean callState) {
        // Called with true only from onCallRinging: the window is detached but the object kept, so
        // onCallIdle can add it back. With false the object is dropped and onCallIdle skips it.
        if (launcherPermissionLayout != null) {
            Logger.debug(TAG, "hideWindowLauncherPermission isCall = " + callState);
            if (launcherPermissionLayout.getParent() != null) {
                windowManager.removeView(launcherPermissionLayout);
            }
            if (!callState) {
                launcherPermissionLayout = null;
            }
        }
    }

    /**
     * 展示锁屏密码弹窗
     */
    public void showWindowScreenPassword() {
        // Without a stored password nothing is built or shown; onCallIdle reads the password again
        // before re-adding.
        String screenPassword = LauncherPrefs.getScreenPassword(context);
        Logger.debug(TAG, "showWindowScreenPassword " + screenPassword);
        if (TextUtils.isEmpty(screenPassword)) {
            return;
        }
        // The layout is built before the call check, so during a call it exists but stays
        // detached. Example: a show while ringing builds it and returns; the idle broadcast then
        // finds it detached, adds it and feeds it the password.
        if (screenPasswordLayout == null) {
            screenPasswordLayout = new ScreenPasswordLayout(context);
        }

        if (isCallActive()) {
            Logger.error(TAG, "showWindowScreenPassword isActiveCall");
            return;
        }
        if (screenPasswordLayout.getParent() == null) {
            windowManager.addView(screenPasswordLayout, layoutParams);
        }
        // The current password is handed to the layout on every call.
        screenPasswordLayout.addInput(screenPassword);
    }

    /**
     * 隐藏锁屏密码弹窗
     */
    public void hideScreenPassword() {
        hideScreenPasswordLayout(false);
    }

    /**
     * @param callState 是否为电话状态调用该方法，true-是
     */
    private void hideScreenPasswordLayout(boolean callState) {
        // Same detach-and-keep rule for calls as hideLauncherPermissionLayout.
        if (screenPasswordLayout != null) {
            Logger.debug(TAG, "hideWindowScreenPassword isCall = " + callState);
            if (screenPasswordLayout.getParent() != null) {
                windowManager.removeView(screenPasswordLayout);
            }
            if (!callState) {
                screenPasswordLayout = null;
            }
        }
    }

    /**
     * show high temperature
     */
    public void showWindowHighTemperature() {
        // The layout is built first; then an active call or a plugged-in charger stops the add. In
        // both cases the detached layout remains, so onCallIdle or the unplug callback can add it
        // later.
        Logger.debug(TAG, "showWindowHighTemperature highTemperatureLayout=" + highTemperatureLayout);
        if (highTemperatureLayout == null) {
            highTemperatureLayout = new HighTemperatureLayout(context);
        }

        if (isCallActive()) {
            Logger.error(TAG, "showWindowHighTemperature isActiveCall");
            return;
        }

        // Example: while charging, a high-temperature event only builds the layout; on unplug
        // onPluggedInStatusChanged finds it detached and calls back into this method, which then
        // adds it.
        if (batteryHelper.isPluggedIn()) {
            Logger.error(TAG, "showWindowHighTemperature isPluggedIn");
            return;
        }
        Logger.debug(TAG, "showWindowHighTemperature called highTemperatureLayout=" + highTemperatureLayout);
        if (highTemperatureLayout.getParent() == null) {
            Logger.debug(TAG, "showWindowHighTemperature called addView windowManager=" + windowManager);
            windowManager.addView(highTemperatureLayout, layoutParams);
            highTemperatureAddedFlag = false;
        }
        // refreshUi runs on every call, including when the window was already attached.
        highTemperatureLayout.refreshUi();
    }

    /**
     * remove high temperature
     */
    public void hideWindowHighTemperature() {
        hideHighTemperatureLayout(false);
    }

    /**
     * @param callState 是否为电话状态调用该方法，true-是
     */
    private void hideHighTemperatureLayout(boolean callState) {
        // Same detach-and-keep rule as the other call-aware hides.
        if (highTemperatureLayout != null) {
            Logger.debug(TAG, "hideWindowHighTemperature isCall = " + callState + ", highTemperatureLayout=" + highTemperatureLayout);
            if (highTemperatureLayout.getParent() != null) {
                Logger.debug(TAG, "hideWindowHighTemperature called removeView");
                windowManager.removeView(highTemperatureLayout);
                highTemperatureAddedFlag = false;
            }
            if (!callState) {
                highTemperatureLayout = null;
            }
        }
    }

    /**
     * show low temperature charge reminder
     *
     * @param batteryLevel
     */
    public void showWindowLowTemperatureCharge(final int batteryLevel) {
        // Built and call-checked on the calling thread, then attached on the main thread.
        // onCallIdle does not re-add this window, unlike the high-temperature one.
        Logger.debug(TAG, "showWindowLowTemperatureCharge");
        if (lowTemperatureChargeReminderLayout == null) {
            lowTemperatureChargeReminderLayout = new LowTemperatureChargeReminderLayout(context);
        }

        if (isCallActive()) {
            Logger.error(TAG, "showWindowLowTemperatureCharge isActiveCall");
            return;
        }
        // The battery callback comes on a worker thread: the view is attached and updated on the
        // main thread.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (lowTemperatureChargeReminderLayout.getParent() == null) {
                    windowManager.addView(lowTemperatureChargeReminderLayout, layoutParams);
                }
                // The battery level is set every time, whether or not the view was just added.
                lowTemperatureChargeReminderLayout.setBatteryLevel(batteryLevel);
            }
        });
    }

    public void hideLowTemperatureCharge() {
        hideLowTemperatureChargeLayout(false);
    }

    /**
     * @param callState 是否为电话状态调用该方法，true-是
     */
    private void hideLowTemperatureChargeLayout(boolean callState) {
        if (lowTemperatureChargeReminderLayout != null) {
            Logger.debug(TAG, "hideWindowLowTemperatureCharge isCall = " + callState);
            if (lowTemperatureChargeReminderLayout.getParent() != null) {
                windowManager.removeView(lowTemperatureChargeReminderLayout);
            }
            if (!callState) {
                lowTemperatureChargeReminderLayout = null;
            }
        }
    }


    /**
     * show quick call dial
     */
    public void showQuickDial(boolean method, boolean isNeedAddNewWarningList) {
        // method decides the secure flag when the window is added: false sets FLAG_SECURE, true
        // clears it; the unlock screens pass true. isNeedAddNewWarningList reaches only the
        // constructor.
        Logger.debug("quick_call --> PopWindowManager", "showQuickDialLayout : " + method);
        if (quickDialLayout == null) {
            quickDialLayout = new QuickDialLayout(context, isNeedAddNewWarningList);
        }
        WindowManager.LayoutParams layoutParams = createLayoutParams(context);
        layoutParams.type = WindowManager.LayoutParams.TYPE_SEARCH_BAR;
        disableLinkage(layoutParams);
        if (quickDialLayout.getParent() == null) {
            if (!method) {
                layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_SECURE;
            } else {
                layoutParams.flags = layoutParams.flags & (~WindowManager.LayoutParams.FLAG_SECURE);
            }
            windowManager.addView(quickDialLayout, layoutParams);
        }
    }

    public void hideQuickDial(String reason) {
        // The field is cleared only when the view was attached; a built but detached layout is
        // kept and reused by the next show.
        if (quickDialLayout != null) {
            Logger.debug("quick_call --> PopWindowManager", "hideQuickDialLayout , reason = " + reason);
            if (quickDialLayout.getParent() != null) {
                windowManager.removeView(quickDialLayout);
                quickDialLayout = null;
            }
        }
    }

    /**
     * 忘记密码时显示此界面
     *
     * @param context
     */
    public void showUnlockHelp(final Context context) {
        // Builds the forgot-password screen once. Its texts and the click branching are fixed by
        // the bind status and feature value read on that first build, until hideUnlockHelp drops
        // the layout.
        Logger.debug(TAG, "ShowUnlockHelpLayout");
        final boolean isBind = SystemProperties.getBoolean("persist.sys.bindstatus", false);
        final boolean isI12Support = FeatureSwitch2.isFeatureEnabled(context, 3091, true);
        if (passwordHelpLayout == null) {
            passwordHelpLayout = new PasswordHelpLayout(context);
            passwordHelpLayout.setTvTitle(context.getString(AppResources14.StringRes.password_forget));
            passwordHelpLayout.setTvContent(BrandStringUtils.replaceBrandName(context.getString(isBind ? AppResources14.StringRes.password_forget_tip_1 : AppResources14.StringRes.password_forget_tip)));
            passwordHelpLayout.setTvCallParenTip(context.getString(isBind ? AppResources14.StringRes.contact_parents : AppResources14.StringRes.restore_factory_title));
            passwordHelpLayout.setRlCallParentVisibility(true);
            passwordHelpLayout.setBtnSendUnlockText(context.getString(isBind ? AppResources14.StringRes.sending_unlock_message : AppResources14.StringRes.i_know));
            passwordHelpLayout.setBtnTryAgainText(context.getString(AppResources14.StringRes.try_unlock_again));
            passwordHelpLayout.setTvFailTipTwo(context.getString(AppResources14.StringRes.sending_failure));
            passwordHelpLayout.setTvObtainTipTwo(context.getString(AppResources14.StringRes.obtain_verification_unlock));
            // On bound watches the two secondary links show only when feature 3091 is on, default
            // true; unbound watches drop the content margin instead.
            if (isBind) {
                passwordHelpLayout.setTvFailTipTwoVisibility(isI12Support);
                passwordHelpLayout.setTvObtainTipTwoVisibility(isI12Support);
            } else {
                passwordHelpLayout.setContentMargin(0, 0);
            }
            // Swiping the screen away removes it, the same as the try-again button.
            passwordHelpLayout.getSwipeDismissLayout().setOnFinishScroll(new SwipeDismissLayout.OnFinishListener2() {
                @Override
                public void onFinish() {
                    hideUnlockHelp();
                }
            });
            passwordHelpLayout.setOnClickListenerListener(new PasswordHelpLayout.OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    // The parent row dials through quick dial when bound, unless the current mode
                    // forbids calls, and opens system recovery when unbound. The main button asks
                    // to confirm sending an unlock request when bound and closes otherwise. The
                    // secondary links open the local unlock screen and close this one only if that
                    // screen started.
                    int viewId = v.getId();
                    if (viewId == AppResources14.IdRes.call_parent) {
                        if (isBind) {
                            if (isCallForbiddenByMode()) {
                                return;
                            }
                            showQuickDial(true, false);
                        } else {
                            showSystemRecoveryDialog(context);
                        }
                    } else if (viewId == AppResources14.IdRes.btn_Send_Unlock) {
                        if (isBind) {
                            showConfirmSendUnlock();
                        } else {
                            hideUnlockHelp();
                        }
                    } else if (viewId == AppResources14.IdRes.btn_try_again) {
                        hideUnlockHelp();
                    } else if (viewId == AppResources14.IdRes.obtain_verification_unlock_two || viewId == AppResources14.IdRes.tv_send_failure_two) {
                        hideUnlockHelpByActivity(context, "com.brirevan.setting.module.lockscreen.view.LocalUnlockActivity");
                    }
                }
            });
        }
        // The feature switch is turned on while this screen is up; hideUnlockHelp turns it off
        // again.
        FeatureSwitch featureSwitch = FeatureSwitch.getInstance();
        featureSwitch.setEnabled(true);
        WindowManager.LayoutParams layoutParams = createLayoutParams(context);
        disableLinkage(layoutParams);
        // If already attached, the fresh parameters replace the current ones rather than adding
        // the view twice.
        if (passwordHelpLayout.getParent() == null) {
            windowManager.addView(passwordHelpLayout, layoutParams);
        } else {
            windowManager.updateViewLayout(passwordHelpLayout, layoutParams);
        }
    }

    public void hideUnlockHelp() {
        Logger.debug(TAG, "hideUnlockHelpLayout: ");
        // Only an attached layout is removed, and the switch is turned off in the same step.
        if (passwordHelpLayout != null && passwordHelpLayout.getParent() != null) {
            Logger.debug(TAG, "hideUnlockHelpLayout: remove password help layout");
            windowManager.removeView(passwordHelpLayout);
            passwordHelpLayout = null;
            FeatureSwitch featureSwitch = FeatureSwitch.getInstance();
            featureSwitch.setEnabled(false);
        }
    }

    public void hideUnlockHelpByActivity(Context context, String flag) {
        // The screen closes only when UnlockUtil reports the activity started, so on failure the
        // user keeps the help screen.
        if (UnlockUtil.startUnlockActivity(context, flag)) {
            hideUnlockHelp();
        }
    }

    /**
     * 密码错误提示后，显示密码错误界面
     *
     * @param context
     */
    public void showUnlockError(final Context context) {
        // Builds the wrong-password screen from the lock state at first build: state 1 gives the
        // first variant, any other value the second. The layout is kept until hideUnlockError, so
        // later calls reuse the variant chosen first.
        Logger.debug(TAG, "showUnlockErrorLayout");
        final boolean isBind = SystemProperties.getBoolean("persist.sys.bindstatus", false);
        final boolean isI12Support = FeatureSwitch2.isFeatureEnabled(context, 3091, true);
        final MomentRouter momentRouter = RouterFactory.getService(MomentRouter.class);
        final int code = LockPasswordAttempts.getLockState(context);
        if (unlockErrorLayout == null) {
            Logger.debug(TAG, "showUnlockErrorLayout: mPasswordErrorLayout is null, code is " + code);
            unlockErrorLayout = new PasswordHelpLayout(context);
            unlockErrorLayout.setTvTitleColor(Color.RED);
            unlockErrorLayout.setContentMargin(0, 0);
            if (code == 1) {
                unlockErrorLayout.getSwipeDismissLayout().setOnFinishScroll(new SwipeDismissLayout.OnFinishListener2() {
                    @Override
                    public void onFinish() {
                        hideUnlockError();
                    }
                });

                unlockErrorLayout.setTvTitle(context.getString(AppResources14.StringRes.password_error));
                // MessageFormat fills argument 0 with 5 and argument 1 with the remaining minutes
                // from LockPasswordAttempts.
                unlockErrorLayout.setTvContent(MessageFormat.format(context.getString(AppResources14.StringRes.password_error_tip), 5, LockPasswordAttempts.getRemainingMinutes(context)));
                unlockErrorLayout.setTvFailTip(context.getString(AppResources14.StringRes.password_forget_tip_2));
                unlockErrorLayout.setTvFailTipVisibility(!isBind);
                // setSpan starts at index 4, so the resource string needs at least four characters
                // or it throws.
                SpannableString spanTip = new SpannableString(context.getString(AppResources14.StringRes.password_forget_tip_3));
                spanTip.setSpan(new ForegroundColorSpan(context.getResources().getColor(AppResources14.ColorRes.color_gray)),
                        4, spanTip.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                unlockErrorLayout.setTvObtainTip(String.valueOf(spanTip));
                unlockErrorLayout.setTvObtainTipVisibility(!isBind);
                unlockErrorLayout.setTvCallParenTip(context.getString(AppResources14.StringRes.contact_parents));
                unlockErrorLayout.setRlCallParentVisibility(isBind);
                unlockErrorLayout.setBtnSendUnlockText(context.getString(isBind ? AppResources14.StringRes.retrieve_password :
                        AppResources14.StringRes.i_know));
                // First-variant clicks: the obtain link opens system recovery, the parent row
                // dials through quick dial unless the mode forbids it, and the main button moves
                // bound watches to the find-password screen before closing this one.
                unlockErrorLayout.setOnClickListenerListener(new PasswordHelpLayout.OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        int viewId = v.getId();
                        if (viewId == AppResources14.IdRes.obtain_verification_unlock) {
                            showSystemRecoveryDialog(context);
                        } else if (viewId == AppResources14.IdRes.call_parent) {
                            if (isCallForbiddenByMode()) {
                                return;
                            }
                            showQuickDial(true, false);
                        } else if (viewId == AppResources14.IdRes.btn_Send_Unlock) {
                            if (isBind) {
                                showFindPassword(context);
                            }
                            hideUnlockError();
                        }
                    }
                });
            } else {
                // Second variant: swiping away also asks the moment router to show the lock
                // layouts.
                unlockErrorLayout.getSwipeDismissLayout().setOnFinishScroll(new SwipeDismissLayout.OnFinishListener2() {
                    @Override
                    public void onFinish() {
                        hideUnlockError();
                        if (momentRouter != null) {
                            momentRouter.showAllLockLayout();
                        }
                    }
                });
                unlockErrorLayout.setTvTitle(context.getString(AppResources14.StringRes.password_error_again));
                unlockErrorLayout.setTvContent(context.getString(isBind ? AppResources14.StringRes.password_error_tip_5 : AppResources14.StringRes.password_error_tip_4));
                unlockErrorLayout.setTvCallParenTip(context.getString(AppResources14.StringRes.system_repair));
                unlockErrorLayout.setRlCallParentVisibility(!isBind);
                unlockErrorLayout.setTvFailTip(context.getString(AppResources14.StringRes.sending_failure));
                unlockErrorLayout.setTvFailTipVisibility(isBind && isI12Support);
                unlockErrorLayout.setTvObtainTip(context.getString(AppResources14.StringRes.obtain_verification_unlock));
                unlockErrorLayout.setTvObtainTipVisibility(isBind && isI12Support);
                unlockErrorLayout.setBtnSendUnlockText(context.getString(isBind ? AppResources14.StringRes.request_unlock_message :
                        AppResources14.StringRes.i_know));
                unlockErrorLayout.setCallParenTipTwo(context.getString(AppResources14.StringRes.contact_parents));
                unlockErrorLayout.setRlCallParentTwoVisibility(isBind);
                unlockErrorLayout.setOnClickListenerListener(new PasswordHelpLayout.OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        // Second-variant clicks: the obtain and failure links open the local
                        // unlock screen, the parent row opens system recovery, the main button
                        // opens the verification-code screen when bound or returns to the lock
                        // layouts when unbound, and the second parent row dials through quick dial
                        // unless the mode forbids it.
                        int viewId = v.getId();
                        if (viewId == AppResources14.IdRes.obtain_verification_unlock
                                || viewId == AppResources14.IdRes.tv_send_failure) {
                            hideUnlockErrorByActivity(context, "com.brirevan.setting.module.lockscreen.view.LocalUnlockActivity");
                        } else if (viewId == AppResources14.IdRes.call_parent) {
                            showSystemRecoveryDialog(context);
                        } else if (viewId == AppResources14.IdRes.btn_Send_Unlock) {
                            if (isBind) {
                                hideUnlockErrorByActivity(context, "com.brirevan.setting.module.lockscreen.view.SendVerificationCodeActivity");
                            } else {
                                if (momentRouter != null) {
                                    momentRouter.showAllLockLayout();
                                }
                                hideUnlockError();
                            }
                        } else if (viewId == AppResources14.IdRes.call_parent_two) {
                            if (isCallForbiddenByMode()) {
                                return;
                            }
                            showQuickDial(true, false);
                        }
                    }
                });
            }
        }
        WindowManager.LayoutParams layoutParams = createLayoutParams(context);
        disableLinkage(layoutParams);
        // Unlike showUnlockHelp, an attached layout is left untouched, and the switch is turned on
        // only on an actual add.
        if (unlockErrorLayout.getParent() == null) {
            windowManager.addView(unlockErrorLayout, layoutParams);
            FeatureSwitch featureSwitch = FeatureSwitch.getInstance();
            featureSwitch.setEnabled(true);
        }
    }

    public void hideUnlockError() {
        Logger.debug(TAG, "hideUnlockErrorLayout: ");
        if (unlockErrorLayout != null && unlockErrorLayout.getParent() != null) {
            windowManager.removeView(unlockErrorLayout);
            unlockErrorLayout = null;
            FeatureSwitch featureSwitch = FeatureSwitch.getInstance();
            featureSwitch.setEnabled(false);
        }
    }

    public void hideUnlockErrorByActivity(Context context, String flag) {
        if (UnlockUtil.startUnlockActivity(context, flag)) {
            hideUnlockError();
        }
    }

    public void showSystemRecoveryDialog(final Context context) {
        // Builds and shows the recovery dialog inside RxUtils.runInBackground, marking its window
        // secure and adding the same linkage flag the pop windows use.
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                SystemRecoveryDialog dialog = new SystemRecoveryDialog(context);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE
                        | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
                dialog.show();
                Logger.debug(TAG, "SystemRecoveryDialog 禁用装置联动功能");
            }
        });
    }

    public void showFindPassword(final Context context) {
        Logger.debug(TAG, "showFindPasswordLayout");
        // Built once with fixed texts; both links and the main button leave through another
        // activity, and swiping away returns to the lock flow.
        if (findPasswordLayout == null) {
            findPasswordLayout = new PasswordHelpLayout(context);
            findPasswordLayout.setTvTitle(context.getString(AppResources14.StringRes.retrieve_password));
            findPasswordLayout.setTvContent(context.getString(AppResources14.StringRes.password_error_tip_7));
            findPasswordLayout.setTvFailTip(context.getString(AppResources14.StringRes.sending_failure));
            findPasswordLayout.setTvFailTipVisibility(true);
            findPasswordLayout.setTvObtainTip(context.getString(AppResources14.StringRes.obtain_verification_unlock));
            findPasswordLayout.setTvObtainTipVisibility(true);
            findPasswordLayout.setContentMargin(0, 0);
            findPasswordLayout.setBtnSendUnlockText(context.getString(AppResources14.StringRes.request_unlock_message));
            findPasswordLayout.getSwipeDismissLayout().setOnFinishScroll(new SwipeDismissLayout.OnFinishListener2() {
                @Override
                public void onFinish() {
                    hideFindPassword();
                    // The lock state is read after this screen is removed: nonzero goes back to
                    // the wrong-password screen, zero shows the lock layouts.
                    int code = LockPasswordAttempts.getLockState(context);
                    Logger.debug(TAG, "mPasswordFindLayout Swipe dismiss finish; code is " + code);
                    if (code != 0) {
                        showUnlockError(context);
                    } else {
                        MomentRouter momentRouter = RouterFactory.getService(MomentRouter.class);
                        if (momentRouter != null) {
                            momentRouter.showAllLockLayout();
                        }
                    }
                }
            });
            findPasswordLayout.setOnClickListenerListener(new PasswordHelpLayout.OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    int viewId = v.getId();
                    // The type saved with the activity is 1 for the local unlock screen and 0 for
                    // the verification-code screen.
                    if (viewId == AppResources14.IdRes.obtain_verification_unlock || viewId == AppResources14.IdRes.tv_send_failure) {
                        hideFindPasswordByActivity(context, 1, "com.brirevan.setting.module.lockscreen.view.LocalUnlockActivity");
                    } else if (viewId == AppResources14.IdRes.btn_Send_Unlock) {
                        hideFindPasswordByActivity(context, 0, "com.brirevan.setting.module.lockscreen.view.SendVerificationCodeActivity");
                    }
                }
            });
        }
        WindowManager.LayoutParams layoutParams = createLayoutParams(context);
        disableLinkage(layoutParams);
        if (findPasswordLayout.getParent() == null) {
            windowManager.addView(findPasswordLayout, layoutParams);
        }
    }

    public void hideFindPassword() {
        Logger.debug(TAG, "hideFindPasswordLayout: ");
        if (findPasswordLayout != null && findPasswordLayout.getParent() != null) {
            windowManager.removeView(findPasswordLayout);
            findPasswordLayout = null;
        }
    }

    public void hideFindPasswordByActivity(Context context, int type, String flag) {
        // Time and type are saved, and the screen closed, only when the activity started.
        if (UnlockUtil.startUnlockActivity(context, flag)) {
            AppSettingsStore.saveLastApplicationTime(context, System.currentTimeMillis());
            AppSettingsStore.saveLastUnlockType(context, type);
            hideFindPassword();
        }
    }

    /**
     * 释放弹窗管理类资源
     */
    public static void releasePopWindowManager() {
        // Undoes the constructor's registrations, runs releaseAllPopWindows and drops the instance
        // so the next getInstance builds a new manager.
        PopWindowManager current = instance.get();
        if (current != null) {
            current.unregisterSignalCallback(current.context);
            current.unregisterCallReceiver();
            current.releaseAllPopWindows();
            instance.set(null);
        }
        // The prompt's delayed message is removed even when no instance exists.
        PromptLayout.removeDelayMsg();
    }

    private void unregisterSignalCallback(Context context) {
        SignalHelper.getInstance(context).removeSignalUpdateCallback(signalUpdateCallback);
    }

    public void releaseAllPopWindows() {
        // Battery callbacks are removed before the hides, so later battery updates cannot re-show
        // the temperature windows through this instance. Windows not listed below, such as the QR
        // code, SIM and anti-addiction ones, keep their state.
        this.batteryHelper.removeBatteryChangedCallback(batteryChangedCallback);
        this.batteryHelper.removeBatteryLowTemperatureCallback(batteryLowTemperatureCallback);
        hideWindowGuidePage();
        hideWindowPrompt();
        hideWindowPermission();
        hideLauncherPermission();
        hideScreenPassword();
        hideContactCallConfirm();
        hideContactCountDown();
        hideContactDialer();
        hideWindowHighTemperature();
        hideLowTemperatureCharge();
        hideHundredDialGuide();
        hideUnlockHelp();
        hideUnlockError();
        hideFindPassword();
    }

    /**
     * 监听来电
     */
    private void registerCallReceiver() {
        // Stays registered until releasePopWindowManager unregisters it.
        context.registerReceiver(callStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    /**
     * 取消来电广播监听
     */
    private void unregisterCallReceiver() {
        context.unregisterReceiver(callStateReceiver);
    }

    private BroadcastReceiver callStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The call state comes from TelephonyManager at receive time, not from the broadcast
            // extras.
            String action = intent.getAction();
            Logger.debug(TAG, "callReceiver action = " + action);
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int callState = tManager.getCallState();
                Logger.debug(TAG, "callReceiver callState = " + callState);
                // Ringing and off-hook both notify the moment router; only ringing hides windows
                // and only idle restores them.
                switch (callState) {
                    // CALL_STATE_RINGING
                    case TelephonyManager.CALL_STATE_RINGING:
                        onCallRinging();
                        break;
                    // CALL_STATE_IDLE
                    case TelephonyManager.CALL_STATE_IDLE:
                        onCallIdle();
                        break;
                    // CALL_STATE_OFFHOOK
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        notifyCallOffhook();
                        break;
                    default:
                        break;
                }
            }
        }

    };

    /**
     * 收到来电广播时执行该方法
     */
    private void onCallRinging() {
        // The four hides called with true keep their objects: launcher permission, screen
        // password, high temperature and low-temperature charge. The other windows here are
        // dropped outright.
        hideWindowPrompt();
        hideWindowPermission();
        hideLauncherPermissionLayout(true);
        hideScreenPasswordLayout(true);
        hideContactCallConfirm();
        hideContactCountDown();
        hideContactDialer();
        hideHighTemperatureLayout(true);
        hideLowTemperatureChargeLayout(true);
        hideHundredDialGuide();
        notifyCallOffhook();
    }

    /**
     * 来电广播空闲时执行该方法
     */
    private void onCallIdle() {
        // Restores the layouts that onCallRinging detached but kept, or that a show method built
        // and then held back for a call. Idle also arrives without a preceding call; then only
        // non-null, detached layouts are touched.
        if (launcherPermissionLayout != null) {
            if (launcherPermissionLayout.getParent() == null) {
                windowManager.addView(launcherPermissionLayout, layoutParams);
                launcherPermissionLayout.showContent();
            }
        }

        if (screenPasswordLayout != null) {
            if (screenPasswordLayout.getParent() == null) {
                // The password is read again; if it was cleared meanwhile, the kept layout is
                // dropped instead of shown.
                String screenPassword = LauncherPrefs.getScreenPassword(context);

                if (!TextUtils.isEmpty(screenPassword)) {
                    windowManager.addView(screenPasswordLayout, layoutParams);
                    screenPasswordLayout.addInput(screenPassword);
                } else {
                    screenPasswordLayout = null;
                }
            }
        }
        // The high-temperature layout is added back and refreshed; this path checks only that it
        // has no parent.
        if (highTemperatureLayout != null) {
            if (highTemperatureLayout.getParent() == null) {
                Logger.debug(TAG, "dealCallIdle called addView highTemperatureLayout=" + highTemperatureLayout);
                windowManager.addView(highTemperatureLayout, layoutParams);
                highTemperatureLayout.refreshUi();
            }
        }
        // Loss mode is checked after the restores; then the dialer, and with it the call-confirm
        // and countdown windows, are removed since the call is over.
        checkWatchLossStatus();
        //结束通话，移除联系人拨打页面  Remove Contact Calling View
        hideContactDialer();
    }

    /**
     * 检测丢失模式的弹窗
     */
    private void checkWatchLossStatus() {
        // persist.sys.watchlossstatus defaults to false; only when it is set does the moment
        // router show the loss layout.
        boolean watchLossStatus = SystemProperties.getBoolean("persist.sys.watchlossstatus", false);

        if (watchLossStatus) {
            MomentRouter momentRouter = RouterFactory.getService(MomentRouter.class);
            if (momentRouter != null) {
                momentRouter.showWatchLossLayout();
            }
        }
    }

    private boolean isCallActive() {
        // Ringing and off-hook count as active; idle and any other state count as inactive.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        boolean isActiveCall = false;

        switch (tm.getCallState()) {
            case TelephonyManager.CALL_STATE_IDLE:
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                isActiveCall = true;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                isActiveCall = true;
                break;
            default:
                break;
        }

        return isActiveCall;

    }

    /**
     * 已允许权限时按引导类型展示弹窗，否则展示权限弹窗
     *
     * @param context
     * @param initByLogin
     */

    public static void initPopWindow(final Context context, final boolean initByLogin) {
        // With permission granted, schedules the first-use prompt and resumes the guide at the
        // stored type; otherwise shows the launcher permission window with initByLogin as its
        // guide flag.
        boolean hadAllowedPermission = LauncherPrefs.isPermissionAllowed(context);
        Logger.debug(TAG, "initPopWindow hadAllowedPermission = " + hadAllowedPermission);
        if (hadAllowedPermission) {
            PromptLayout.scheduleFirstUsedWatch(context);
            getInstance(context).showPopByType(LauncherPrefs.getGuideType(context));
        } else {
            getInstance(context).showPermissionLayout(initByLogin);
        }
    }

    /*************** Bind number exception ****************/

    private BindNumberExceptionLayout bindNumberExceptionLayout;

    /**
     * setVeryError runs on every call before the add, so a second call updates a visible window.
     */
    public void showBindNumberException(boolean bind) {
        Logger.debug(TAG, "showBindNumberException");
        if (bindNumberExceptionLayout == null) {
            bindNumberExceptionLayout = new BindNumberExceptionLayout(context);
        }
        bindNumberExceptionLayout.setVeryError(bind);
        if (bindNumberExceptionLayout.getParent() == null) {
            windowManager.addView(bindNumberExceptionLayout, layoutParams);
        }

    }

    public void hideBindNumberException() {
        if (bindNumberExceptionLayout != null) {
            Logger.debug(TAG, "hideBindNumberException");
            if (bindNumberExceptionLayout.getParent() != null) {
                windowManager.removeView(bindNumberExceptionLayout);
            }
            bindNumberExceptionLayout = null;
        }
    }

    /***************官方禁用弹窗相关***************/
    public void showOfficialDisabled(String periods, String packageName) {
        Logger.debug(TAG, "showOfficialDisabledLayout");
        // Opens an activity instead of a window; periods and package name travel as extras under
        // those keys.
        Intent intent = new Intent(context, OfficialDisabledActivity.class);
        intent.putExtra("periods", periods);
        intent.putExtra("packageName", packageName);
        context.startActivity(intent);
    }

    /***************异常禁用弹窗**************/
    public void showAbnormalDisabled(String remark) {
        // Same activity route as the official disabled screen, with only the remark as extra.
        Logger.debug(TAG, "showAbnormalDisabledLayout");
        Intent intent = new Intent(context, AbnormalDisabledActivity.class);
        intent.putExtra("remark", remark);
        context.startActivity(intent);
    }

    /***************防沉迷弹窗相关**************/
    public void showAntiAddictionLayout(Context context) {
        Logger.debug(TAG, "showAntiAddictionLayout");
        // Starts by action name through the caller's context, not the stored one.
        Intent intent = new Intent();
        intent.setAction("com.brirevan.i3launcher.AntiAddictionActivity");
        context.startActivity(intent);
    }

    /***************Self Interface ****************/

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        // Returns the shared object itself, so changes made by callers apply to every window added
        // with it.
        return layoutParams;
    }

    /**
     * 返回是否已绑定
     *
     * @return
     */
    public static boolean isBindStatus() {
        // Bind status comes from persist.sys.bindstatus, false when unset.
        return SystemProperties.getBoolean("persist.sys.bindstatus", false);
    }

    /**
     * 展示权限设置弹窗
     */
    public void showPermissionLayout(boolean initByLogin) {
        // Same as showLauncherPermissionLayout; the boolean becomes the layout's guide flag only
        // on first build.
        showLauncherPermissionLayout(initByLogin);

    }

    /**
     * 展示对应弹窗
     *
     * @param type
     */
    public void showPopByType(int type) {
        // Each guide step shows its screen and stores its number as the guide type, so
        // initPopWindow can resume there. Type 0 and type 3 without permission store nothing, type
        // 8 only stores, and 5 or any unknown value does nothing.
        switch (type) {
            //权限弹窗
            case 0:
                showPermissionLayout(true);
                break;
            //恢复出厂
            case 1:
                showRecoverTipPage();
                LauncherPrefs.setGuideType(context, 1);
                break;
            //插入SIM卡重启
            case 2:
                getInstance(context).showInsertSimReboot(true);
                LauncherPrefs.setGuideType(context, 2);
                break;
            //二维码绑定
            case 3:
                // Without the CTA permission the welcome screen shows instead and the stored type
                // is left as it was.
                if (!CtaPermissions.isCtaPermission()) {
                    Logger.info(TAG, "launcher has not allow permission");
                    getInstance(context).showWelcomeUse();
                    return;
                }
                getInstance(context).showQrCodeBind();
                LauncherPrefs.setGuideType(context, 3);
                break;
            //绑定成功
            case 4:
                getInstance(context).showBindSuccess();
                LauncherPrefs.setGuideType(context, 4);
                break;
            //欢迎使用
            case 6:
                getInstance(context).showWelcomeUse();
                LauncherPrefs.setGuideType(context, 6);
                break;
            //进入激活引导页
            case 7:
                getInstance(context).showGuidePage();
                LauncherPrefs.setGuideType(context, 7);
                break;
            case 8:
                LauncherPrefs.setGuideType(context, 8);
                break;
            //绑定方式介绍
            case 9:
                LauncherPrefs.setGuideType(context, 9);
                getInstance(context).showBindMethod();
                break;
            //运营商服务介绍
            case 10:
                LauncherPrefs.setGuideType(context, 10);
                getInstance(context).showCarrierServiceDescription();
                break;
            //开机自启介绍
            case 11:
                LauncherPrefs.setGuideType(context, 11);
                getInstance(context).showAutoStartDescription();
                break;
            case 12:
                //微聊权限
                boolean weiChatHasNotPermission = CtaPermissionUtil.needsCta(context, "com.brirevan.weichat",
                        "com.brirevan.weichat.module.WeiChatActivity");
                Logger.info(TAG, "weiChatHasNotPermission:" + weiChatHasNotPermission);
                // If the chat app still needs the CTA grant, store step 12 and show its tip;
                // otherwise mark the tip as seen and move on to step 13 in the same call.
                if (weiChatHasNotPermission) {
                    LauncherPrefs.setGuideType(context, 12);
                    getInstance(context).showWeiChatPermission();
                } else {
                    LauncherPrefs.setHasShowWeiChatTip(context, true);
                    getInstance(context).showPopByType(13);
                }
                break;
            case 13:
                //视频通讯权限弹窗
                LauncherPrefs.setGuideType(context, 13);
                getInstance(context).showVideoChatPermission();
                break;

            default:
                break;
        }
    }


    /**
     * Static receiver for the binding Wi-Fi action; it advances the guide from stored type 2 or 4
     * through getInstance.
     */
    public static class BindBroadcastReceiver extends BroadcastReceiver {

        private static final String bindingWifiConnAction = "com.brirevan.setting.binding_wifi_conn";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (bindingWifiConnAction.equals(intent.getAction())) {
                // Example: stored type 2, not yet bound, and a ready SIM or any connected network
                // gives step 3; stored type 4 gives step 6; any other case does nothing.
                if ((LauncherPrefs.getGuideType(context) == 2) && !isBindStatus()) {
                    if (SimCardUtil2.isSimReady(context) || NetworkUtils.isNetworkConnected(context)) {
                        getInstance(context).showPopByType(3);
                    }
                } else if (LauncherPrefs.getGuideType(context) == 4) {
                    getInstance(context).showPopByType(6);
                } else if ((LauncherPrefs.getGuideType(context) == 2) && !isBindStatus()) {
                    getInstance(context).showQrCodeBind();
                }

            }

        }
    }

    /**
     * 显示百个电话号码引导
     */
    public void showHundredDialGuide() {
        Logger.debug(TAG, "showHundredDialGuide");
        // showGuide runs on every call, attached or not.
        if (hundredDialGuideLayout == null) {
            hundredDialGuideLayout = new HundredDialGuideLayout(context);
        }
        if (hundredDialGuideLayout.getParent() == null) {
            windowManager.addView(hundredDialGuideLayout, layoutParams);
        }
        hundredDialGuideLayout.showGuide();

    }

    public void hideHundredDialGuide() {
        if (hundredDialGuideLayout != null) {
            Logger.debug(TAG, "hideHundredDialGuide");
            if (hundredDialGuideLayout.getParent() != null) {
                windowManager.removeView(hundredDialGuideLayout);
            }
            hundredDialGuideLayout = null;
        }
    }

    /**
     * 添加 PopView 到 WindowManager 中（使用共用的 layoutParams）
     *
     * @param popView 需要被添加的view
     */
    public void addPopView(View popView) {
        // Adds a caller's view with the shared full-screen parameters; adding a view that is
        // already attached makes the WindowManager throw.
        windowManager.addView(popView, layoutParams);
    }

    /*
     * 从 WindowManager 中移除 PopView
     * */
    public void removePopView(View popView) {
        // Removes without checking the parent, so the view must currently be attached.
        windowManager.removeView(popView);
    }


    /**
     * 隐藏不支持SIM卡弹窗
     */
    public void hideNotSupportTelecom() {
        // Only the window is removed; NotSupportSimCard.isShowing keeps the value
        // dealConnectivityChanged gave it.
        if (notSupportSimCard != null) {
            Logger.debug(TAG, "hideNotSupportTelecom");
            if (notSupportSimCard.getParent() != null) {
                windowManager.removeView(notSupportSimCard);
            }
            notSupportSimCard = null;
        }
    }

    /**
     * 显示不支持SIM卡弹窗
     *
     * @param showType 显示类型
     */
    public void showNotSupportSimCard(int showType) {
        Logger.debug(TAG, "showNotSupportSimCard");

        // The show type reaches the constructor and again setShowType right before each add; while
        // attached, a new type is ignored.
        if (notSupportSimCard == null) {
            notSupportSimCard = new NotSupportSimCard(context, showType);
        }
        if (notSupportSimCard.getParent() == null) {
            notSupportSimCard.setShowType(showType);
            windowManager.addView(notSupportSimCard, layoutParams);
        }
    }

    /**
     * 展示截屏提示弹窗
     */
    public boolean showScreenshotTip() {
        // Returns true when the tip is added. All conditions must hold: the feature supported, the
        // tip not yet recorded as shown, screenshots enabled, feature 2502 on (default false) and
        // a click type other than zero.
        if (!FeatureFlags.isScreenshotTipSupported()) {
            return false;
        }
        boolean screenShotTip = AppSettingsStore.getScreenShotTipShow(context);
        Logger.debug(TAG, "isScreenshotTipShow =" + screenShotTip);
        if (screenShotTip) {
            return false;
        } else {
            if (DoubleClickReceiver.isScreenshotEnabled()) {
                boolean isSupport = FeatureSwitch2.isFeatureEnabled(context, 2502, false);
                if (isSupport && DoubleClickReceiver.getClickType() != 0x00) {
                    if (screenshotTipLayout == null) {
                        screenshotTipLayout = new ScreenshotTipLayout(context);
                        screenshotTipLayout.setOnConfirmCallback(new ScreenshotTipLayout.OnConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                hideScreenshotTip();
                            }

                        });
                    }
                    // Fresh parameters with FLAG_SECURE but without the linkage flag the shared
                    // ones carry. The shown flag is saved on add, so the tip appears once.
                    if (screenshotTipLayout.getParent() == null) {
                        WindowManager.LayoutParams layoutParams = createLayoutParams(context);
                        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_SECURE;
                        windowManager.addView(screenshotTipLayout, layoutParams);
                        AppSettingsStore.saveScreenShotTipShow(context, true);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 隐藏截屏提示弹窗
     */
    public void hideScreenshotTip() {

        // The confirm callback is cleared before the view is removed.
        if (screenshotTipLayout != null && screenshotTipLayout.getParent() != null) {
            screenshotTipLayout.setOnConfirmCallback(null);
            windowManager.removeView(screenshotTipLayout);
            screenshotTipLayout = null;
        }
    }

    private HeadsetGuideLayout headsetGuideLayout;
    private HeadsetConnectedLayout headsetConnectedLayout;


    /**
     * 显示蓝牙耳机引导页
     */
    public void showHeadsetGuide(BluetoothDevice device) {
        // A new guide is built whenever there is none or the old one is detached, and the layout
        // shows itself rather than going through this manager's WindowManager.
        if (headsetGuideLayout == null || null == headsetGuideLayout.getParent()) {
            headsetGuideLayout = new HeadsetGuideLayout(context, device);
            headsetGuideLayout.show();
        }
    }

    public void hideHeadsetGuide() {
        if (headsetGuideLayout != null && null != headsetGuideLayout.getParent()) {
            headsetGuideLayout.dismiss();
        }
        headsetGuideLayout = null;
    }

    /**
     * 显示蓝牙耳机已连接提示
     */
    public void showHeadsetConnected() {
        // Any connected tip and the guide are removed first, then a new connected tip is always
        // built.
        hideHeadsetConnected();

        hideHeadsetGuide();

        headsetConnectedLayout = new HeadsetConnectedLayout(context);
        headsetConnectedLayout.show();
    }

    public void hideHeadsetConnected() {
        if (headsetConnectedLayout != null) {
            headsetConnectedLayout.dismiss();
        }

        headsetConnectedLayout = null;
    }

    /**
     * 显示 iot 设备 pop 展示
     *
     * @param h5Bean
     * @param type
     */
    public void showIotDevicePop(StartH5Bean h5Bean, int type) {
        // The static close-discovery flag blocks a new device pop while one is pending; it is set
        // before the lookup, so repeated calls return at once.
        if (IotDevicePopLayout.isCloseDiscoveryShowing()) {
            Logger.debug(TAG, "showIotDevicePopLayout: isShowingCloseDiscovery = " +
                    IotDevicePopLayout.isCloseDiscoveryShowing());
            return;
        }
        IotDevicePopLayout.setIsShowingCloseDiscovery(true);
        RxUtils.callOnMain(new Callable<DbIotDeviceInfo>() {
            @Override
            public DbIotDeviceInfo call() throws Exception {
                // Device info comes from DeviceInfoCache keyed by the bean's model; the layout is
                // then built on the main thread.
                return DeviceInfoCache.getIotDeviceInfo(context, h5Bean.getModel());
            }
        }).observeOn(MainThreadScheduler.get()).doOnNext(new Action1<DbIotDeviceInfo>() {
            @Override
            public void call(DbIotDeviceInfo dbIotDeviceInfo) {
                // A previous layout is removed before the field is replaced; each new layout gets
                // a new dismiss callback that calls releaseIotDevicePop.
                if (iotDevicePopLayout != null && (iotDevicePopLayout.isAttachedToWindow()
                        || iotDevicePopLayout.getParent() != null)) {
                    windowManager.removeView(iotDevicePopLayout);
                }
                iotDevicePopDismissCallback = () -> onDismiss();

                iotDevicePopLayout = new IotDevicePopLayout(context, dbIotDeviceInfo, iotDevicePopDismissCallback);

                iotDevicePopLayout.show(h5Bean, type);
            }

            private void onDismiss() {
                releaseIotDevicePop();
            }
        }).subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
    }

    private IotDevicePopLayout iotDevicePopLayout;

    /**
     * 显示 iot 设备事件 pop 展示
     */
    public void showIotDeviceEventPop(String deviceMac, String header, int minorType, int type) {
        // Unlike the device pop there is no early return: the static show flag is set, a
        // RunningPopEvent(true) is posted on the event bus and the device info is looked up by
        // MAC.
        IotDeviceEventPopLayout.setIsShowPop(true);
        RxUtils.callOnMain(new Callable<DbIotDeviceInfo>() {
            @Override
            public DbIotDeviceInfo call() throws Exception {
                EventBus.getDefault().post(new RunningPopEvent(true));
                return DeviceInfoCache.getIotDeviceInfo(context, deviceMac);
            }
        }).observeOn(MainThreadScheduler.get())
                .doOnNext(new Action1<DbIotDeviceInfo>() {
                    @Override
                    public void call(DbIotDeviceInfo info) {
                        if (iotDeviceEventPopLayout != null && (iotDeviceEventPopLayout.isAttachedToWindow()
                                || iotDeviceEventPopLayout.getParent() != null)) {
                            windowManager.removeView(iotDeviceEventPopLayout);
                        }
                        iotDeviceEventDismissCallback =  () -> onDismiss();

                        iotDeviceEventPopLayout = new IotDeviceEventPopLayout(context, info, iotDeviceEventDismissCallback);

                        iotDeviceEventPopLayout.showPop(deviceMac, header, minorType, type);
                    }

                    private void onDismiss() {
                        releaseIotDeviceEventPop();
                    }
                }).subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
    }

    private IotDeviceEventPopLayout iotDeviceEventPopLayout;

    public void stopIotDeviceEventPop() {
        // Only asks the layout to dismiss; the field is cleared in releaseIotDeviceEventPop.
        if (iotDeviceEventPopLayout != null) {
            iotDeviceEventPopLayout.dismiss();
        }
    }

    /**
     * 释放 iot 设备 pop 展示
     */
    public void releaseIotDeviceEventPop() {
        Logger.debug(TAG, "releaseIotDeviceEventPopLayout...");
        // iotLock makes removal and clearing one step, so a second release entering afterwards
        // finds the field null.
        synchronized (iotLock) {
            if (this.iotDeviceEventPopLayout != null && (this.iotDeviceEventPopLayout.isAttachedToWindow()
                    || this.iotDeviceEventPopLayout.getParent() != null)) {
                Logger.debug(TAG, "removeView: IotDeviceEventPopLayout...");
                windowManager.removeView(this.iotDeviceEventPopLayout);
            }
            this.iotDeviceEventPopLayout = null;
            this.iotDeviceEventDismissCallback = null;
        }
    }

    /**
     * 释放 iot 设备 pop 展示
     */
    public void releaseIotDevicePop() {
        Logger.debug(TAG, "releaseIotDevicePopLayout...");
        synchronized (iotLock) {
            if (this.iotDevicePopLayout != null && (this.iotDevicePopLayout.isAttachedToWindow()
                    || this.iotDevicePopLayout.getParent() != null)) {
                Logger.debug(TAG, "removeView: IotDevicePopLayout...");
                windowManager.removeView(this.iotDevicePopLayout);
            }
            this.iotDevicePopLayout = null;
            this.iotDevicePopDismissCallback = null;
        }
    }

    public void showWatchLongEnduranceTipLayout(WatchLongEnduranceTipLayout.DialogClickListener onDialogClickListener) {
        Logger.debug(TAG, "showWatchLongEnduranceTipLayout");
        if (watchLongEnduranceTipLayout == null) {
            watchLongEnduranceTipLayout = new WatchLongEnduranceTipLayout(context);
        }
        // The click listener is replaced on every call, even while the tip is showing.
        watchLongEnduranceTipLayout.setOnDialogClickListener(onDialogClickListener);
        if (watchLongEnduranceTipLayout.getParent() == null) {
            windowManager.addView(watchLongEnduranceTipLayout, layoutParams);
        }
    }

    public void hideWatchLongEnduranceTip() {
        Logger.debug(TAG, "hideWatchLongEnduranceTipLayout");
        if (watchLongEnduranceTipLayout != null) {
            if (watchLongEnduranceTipLayout.getParent() != null) {
                windowManager.removeView(watchLongEnduranceTipLayout);
            }
            watchLongEnduranceTipLayout = null;
        }
    }


    public void showLowPowerTipLayout(LowPowerTipLayout.DialogClickListener onDialogClickListener) {
        Logger.debug(TAG, "showLowPowerTipLayout");
        // Same listener-replacement rule as the long-endurance tip.
        if (lowPowerTipLayout == null) {
            lowPowerTipLayout = new LowPowerTipLayout(context);
        }
        lowPowerTipLayout.setOnDialogClickListener(onDialogClickListener);
        if (lowPowerTipLayout.getParent() == null) {
            windowManager.addView(lowPowerTipLayout, layoutParams);
        }
    }

    public void hideLowPowerTip() {
        Logger.debug(TAG, "hideLowPowerTipLayout");
        if (lowPowerTipLayout != null) {
            if (lowPowerTipLayout.getParent() != null) {
                windowManager.removeView(lowPowerTipLayout);
            }
            lowPowerTipLayout = null;
        }
    }

    /**
     * 判读当前是否为禁用模式并且拒绝联系人拨打
     */
    public boolean isCallForbiddenByMode() {
        boolean result = false;
        // Returns true when the current mode forbids left-page scrolling, which the unlock screens
        // treat as a ban on dialing parents; a non-empty tip from the mode config is shown as a
        // toast.
        if (ModeManager.getInstance().getCurrentConfig().leftPageForbidScrollable()) {
            Logger.info(TAG, "禁用模式下，不可联系家长");
            result = true;
            //禁用模式，不支持拨打家长号码的情况下，弹出Toast提示
            final String tip = ModeManager.getInstance().getCurrentConfig().getUnSupportCallTip();
            if (!TextUtils.isEmpty(tip)) {
                RxUtils.runInBackground(() -> showCallForbiddenToast(tip));
            }
        }
        return result;
    }

    private void showCallForbiddenToast(String text) {
        // Reached through RxUtils.runInBackground from isCallForbiddenByMode.
        ToastUtil.show(context, text);
    }

    /***************** 来电验证相关 *******************/

    private VerifyCodeTipLayout verifyCodeTipLayout;
    private VerifyCodeSendLayout verifyCodeSendLayout;
    private VerifyCodeResultLayout verifyCodeResultLayout;

    /**
     * 显示来电验证引导页
     */
    public void showVerifyCodeTip() {
        Logger.debug(TAG, "showVerifyCodeTipLayout");
        // A display report is sent on every call, even when the tip is already attached.
        ParentVerifyStats.reportShowVerifyLayout(context);
        if (verifyCodeTipLayout == null) {
            verifyCodeTipLayout = new VerifyCodeTipLayout(context);
        }
        if (verifyCodeTipLayout.getParent() == null) {
            windowManager.addView(verifyCodeTipLayout, layoutParams);
        }
    }

    public void hideVerifyCodeTip() {
        Logger.debug(TAG, "hideVerifyCodeTipLayout");
        if (verifyCodeTipLayout != null) {
            if (verifyCodeTipLayout.getParent() != null) {
                windowManager.removeView(verifyCodeTipLayout);
            }
            verifyCodeTipLayout = null;
        }
    }

    /**
     * 显示来电验证发送弹窗
     */
    public void showVerifyCodeSend() {
        Logger.debug(TAG, "showVerifyCodeSendLayout");
        if (verifyCodeSendLayout == null) {
            verifyCodeSendLayout = new VerifyCodeSendLayout(context);
        }
        if (verifyCodeSendLayout.getParent() == null) {
            windowManager.addView(verifyCodeSendLayout, layoutParams);
        }
    }

    public void hideVerifyCodeSend() {
        Logger.debug(TAG, "hideVerifyCodeSendLayout");
        if (verifyCodeSendLayout != null) {
            if (verifyCodeSendLayout.getParent() != null) {
                windowManager.removeView(verifyCodeSendLayout);
            }
            verifyCodeSendLayout = null;
        }
    }

    /**
     * 显示验证码结果弹窗（成功与失败）
     *
     * @param isSuccess
     * @param status
     */
    public void showVerifyCodeResult(boolean isSuccess, String status) {
        Logger.debug(TAG, "showVerifyCodeResultLayout : " + isSuccess);
        if (verifyCodeResultLayout == null) {
            // The success flag and status reach only the constructor, so a second call while the
            // layout exists keeps the first result until hideVerifyCodeResult clears it.
            verifyCodeResultLayout = new VerifyCodeResultLayout(context, isSuccess, status);
        }
        if (verifyCodeResultLayout.getParent() == null) {
            windowManager.addView(verifyCodeResultLayout, layoutParams);
        }
    }

    public void hideVerifyCodeResult() {
        Logger.debug("PopWindwManager", "hideVerifyCodeResultLayout");
        if (verifyCodeResultLayout != null) {
            if (verifyCodeResultLayout.getParent() != null) {
                windowManager.removeView(verifyCodeResultLayout);
            }
            verifyCodeResultLayout = null;
        }
    }

    public boolean isVerifyCodeShowing() {
        // Counts a window as showing while its field is set, whether or not it is attached.
        return (verifyCodeTipLayout != null
                || verifyCodeSendLayout != null
                || verifyCodeResultLayout != null);
    }

    /**
     * 绑定码弹窗
     */
    private BindingCodeLayout bindingCodeLayout;

    public void showBindingCode() {
        Logger.debug(TAG, "showBindingCodeLayout");
        if (bindingCodeLayout == null) {
            bindingCodeLayout = new BindingCodeLayout(context);
        }
        if (bindingCodeLayout.getParent() == null) {
            windowManager.addView(bindingCodeLayout, layoutParams);
        }
    }

    public boolean isBindingCodeShowing() {
        return bindingCodeLayout != null;
    }

    public void hideBindingCode() {
        Logger.debug(TAG, "hideBindingCodeLayout");
        if (bindingCodeLayout != null) {
            if (bindingCodeLayout.getParent() != null) {
                windowManager.removeView(bindingCodeLayout);
            }
            bindingCodeLayout = null;
        }
    }

    /***************** 网络不可用相关 *******************/

    private NetworkUnAvailableLayout networkUnAvailableLayout;

    public void showNetworkUnAvailable(boolean showHint) {
        Logger.debug(TAG, "showNetworkUnAvailableLayout");
        // updateHint runs only on the first build, so showHint on later calls has no effect until
        // the layout is dropped.
        if (networkUnAvailableLayout == null) {
            networkUnAvailableLayout = new NetworkUnAvailableLayout(context);
            if (showHint) {
                networkUnAvailableLayout.updateHint();
            }
        }
        if (networkUnAvailableLayout.getParent() == null) {
            windowManager.addView(networkUnAvailableLayout, layoutParams);
        }
    }

    public void hideNetworkUnAvailable() {
        Logger.debug(TAG, "hideNetworkUnAvailableLayout");
        if (networkUnAvailableLayout != null) {
            if (networkUnAvailableLayout.getParent() != null) {
                windowManager.removeView(networkUnAvailableLayout);
            }
            networkUnAvailableLayout = null;
        }
    }

    public void showNoSimCard() {
        Logger.debug(TAG, "showNoSimCardLayout");
        if (noSimCardLayout == null) {
            noSimCardLayout = new NoSimCardLayout(context);
        }
        if (noSimCardLayout.getParent() == null) {
            windowManager.addView(noSimCardLayout, layoutParams);
        }
    }

    public void hideNoSimCard() {
        Logger.debug(TAG, "hideNoSimCardLayout");
        if (noSimCardLayout != null) {
            if (noSimCardLayout.getParent() != null) {
                windowManager.removeView(noSimCardLayout);
            }
            noSimCardLayout = null;
        }
    }

    /****************来电或接通时通知****************/

    public void notifyCallOffhook() {
        // Called for ringing and off-hook; a missing router is skipped.
        MomentRouter momentRouter = RouterFactory.getService(MomentRouter.class);
        if (momentRouter != null) {
            momentRouter.onCallActive();
        }
    }

    /***************** 地震退出相关 *******************/

    private EarthquakeQuitLayout earthquakeQuitLayout;

    public void showEarthquakeQuit() {
        Logger.debug(TAG, "showEarthquakeQuitLayout");
        if (earthquakeQuitLayout == null) {
            earthquakeQuitLayout = new EarthquakeQuitLayout(context);
        }
        // Its own TYPE_SEARCH_BAR window, always secure.
        WindowManager.LayoutParams layoutParams = createLayoutParams(context);
        layoutParams.type = WindowManager.LayoutParams.TYPE_SEARCH_BAR;
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_SECURE;
        disableLinkage(layoutParams);
        if (earthquakeQuitLayout.getParent() == null) {
            windowManager.addView(earthquakeQuitLayout, layoutParams);
        }
    }

    public void hideEarthquakeQuit() {
        // The field is cleared only when the view was attached.
        if (earthquakeQuitLayout != null && earthquakeQuitLayout.getParent() != null) {
            windowManager.removeView(earthquakeQuitLayout);
            earthquakeQuitLayout = null;
        }
    }

    /***************** 确认发送解锁请求相关 *******************/

    private ConfirmSendUnlockLayout confirmSendUnlockLayout;

    public void showConfirmSendUnlock() {
        Logger.debug(TAG, "showConfirmSendUnlockLayout");
        if (confirmSendUnlockLayout == null) {
            confirmSendUnlockLayout = new ConfirmSendUnlockLayout(context);
        }
        // Same secure TYPE_SEARCH_BAR setup as the earthquake window, so it appears in its own
        // window above the unlock help screen that opens it.
        WindowManager.LayoutParams layoutParams = createLayoutParams(context);
        layoutParams.type = WindowManager.LayoutParams.TYPE_SEARCH_BAR;
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_SECURE;
        disableLinkage(layoutParams);
        if (confirmSendUnlockLayout.getParent() == null) {
            windowManager.addView(confirmSendUnlockLayout, layoutParams);
        }
    }

    public void hideConfirmSendUnlock() {
        // The field is cleared only when the view was attached.
        if (confirmSendUnlockLayout != null && confirmSendUnlockLayout.getParent() != null) {
            windowManager.removeView(confirmSendUnlockLayout);
            confirmSendUnlockLayout = null;
        }
    }

    /*************** 屏幕防沉迷相关 ***************/

    private AntiAddictionTotalLayout antiAddictionTotalLayout;

    public void showAntiAddictionTotal(String antiContent) {
        Logger.debug(TAG, "showAntiAddictionTotalLayout");
        // The total time is set only on build; while the layout exists, later texts are ignored.
        if (antiAddictionTotalLayout == null) {
            antiAddictionTotalLayout = new AntiAddictionTotalLayout(context);
            antiAddictionTotalLayout.setTotalTime(antiContent);
        }
        if (antiAddictionTotalLayout.getParent() == null) {
            windowManager.addView(antiAddictionTotalLayout, layoutParams);
        }
    }

    public void hideAntiAddictionTotal() {
        Logger.debug(TAG, "hideAntiAddictionTotalLayout");
        if (antiAddictionTotalLayout != null) {
            if (antiAddictionTotalLayout.getParent() != null) {
                windowManager.removeView(antiAddictionTotalLayout);
            }
            antiAddictionTotalLayout = null;
        }
    }

    private AntiAddictionExitLayout antiAddictionExitLayout;

    public void showAntiAddictionExit(String title, String content) {
        Logger.debug(TAG, "showAntiAddictionExitLayout");
        // The exit texts are set only on the first build.
        if (antiAddictionExitLayout == null) {
            antiAddictionExitLayout = new AntiAddictionExitLayout(context);
            antiAddictionExitLayout.showExitTip(title, content);
        }
        if (antiAddictionExitLayout.getParent() == null) {
            windowManager.addView(antiAddictionExitLayout, layoutParams);
        }
    }

    public void hideAntiAddictionExit() {
        Logger.debug(TAG, "hideAntiAddictionExitLayout");
        if (antiAddictionExitLayout != null) {
            if (antiAddictionExitLayout.getParent() != null) {
                windowManager.removeView(antiAddictionExitLayout);
            }
            antiAddictionExitLayout = null;
        }
    }

    private SingleAntiAddictionLayout singleAntiAddictionLayout;

    public void showSingleAntiAddiction(String time, String content) {
        Logger.debug(TAG, "showSingleAntiAddictionLayout");
        // Remind time and content are fixed at build, as with the other anti-addiction windows.
        if (singleAntiAddictionLayout == null) {
            singleAntiAddictionLayout = new SingleAntiAddictionLayout(context);
            singleAntiAddictionLayout.setRemindTime(time, content);
        }
        if (singleAntiAddictionLayout.getParent() == null) {
            windowManager.addView(singleAntiAddictionLayout, layoutParams);
        }
    }

    public void hideSingleAntiAddiction() {
        Logger.debug(TAG, "hideSingleAntiAddictionLayout");
        if (singleAntiAddictionLayout != null) {
            if (singleAntiAddictionLayout.getParent() != null) {
                windowManager.removeView(singleAntiAddictionLayout);
            }
            singleAntiAddictionLayout = null;
        }
    }

    private AntiAddictionRemindLayout antiAddictionRemindLayout;

    public void showAntiAddictionRemind(String duration) {
        Logger.debug(TAG, "showAntiAddictionRemindLayout");
        if (antiAddictionRemindLayout == null) {
            antiAddictionRemindLayout = new AntiAddictionRemindLayout(context);
        }
        // The duration is updated on every call, unlike the other anti-addiction windows.
        antiAddictionRemindLayout.setRemindDuration(duration);
        if (antiAddictionRemindLayout.getParent() == null) {
            windowManager.addView(antiAddictionRemindLayout, layoutParams);
        }
    }

    public void hideAntiAddictionRemind() {
        Logger.debug(TAG, "hideAntiAddictionRemindLayout");
        if (antiAddictionRemindLayout != null) {
            if (antiAddictionRemindLayout.getParent() != null) {
                windowManager.removeView(antiAddictionRemindLayout);
            }
            antiAddictionRemindLayout = null;
        }
    }

    // ♥♥♥♥禁用弹窗♥♥♥♥♥
    private DisabledForbidLayout disabledForbidLayout;

    /**
     * 禁用弹窗
     */
    public void showDisabledForbid(String appName) {
        Logger.debug(TAG, "showDisabledForbidLayout");
        // The app name is set only on build, so a second forbid for another app while this one
        // exists keeps the first name.
        if (disabledForbidLayout == null) {
            disabledForbidLayout = new DisabledForbidLayout(context);
            disabledForbidLayout.setAppName(appName);
        }
        if (disabledForbidLayout.getParent() == null) {
            windowManager.addView(disabledForbidLayout, layoutParams);
        }
    }

    public void hideDisabledForbid() {
        Logger.debug(TAG, "hideDisabledForbidLayout");
        if (disabledForbidLayout != null) {
            if (disabledForbidLayout.getParent() != null) {
                windowManager.removeView(disabledForbidLayout);
            }
            disabledForbidLayout = null;

            // Hiding also turns the feature switch off, though this show method does not turn it
            // on.
            FeatureSwitch featureSwitch = FeatureSwitch.getInstance();
            featureSwitch.setEnabled(false);
        }
    }

    private DisabledForbidCustomizeLayout disabledForbidCustomizeLayout;

    public void showDisabledForbidCustomize(String title, String content) {
        Logger.debug(TAG, "showDisabledForbidCustomizeLayout: ");
        if (disabledForbidCustomizeLayout == null) {
            disabledForbidCustomizeLayout = new DisabledForbidCustomizeLayout(context);
        }
        // Title and content are updated on every call.
        disabledForbidCustomizeLayout.setTitle(title);
        disabledForbidCustomizeLayout.setContent(content);
        if (disabledForbidCustomizeLayout.getParent() == null) {
            windowManager.addView(disabledForbidCustomizeLayout, layoutParams);
        }
    }

    public void hideDisabledForbidCustomize() {
        Logger.debug(TAG, "hideDisabledForbidCustomizeLayout: ");
        if (disabledForbidCustomizeLayout != null) {
            if (disabledForbidCustomizeLayout.getParent() != null) {
                windowManager.removeView(disabledForbidCustomizeLayout);
            }
            disabledForbidCustomizeLayout = null;
            FeatureSwitch featureSwitch = FeatureSwitch.getInstance();
            featureSwitch.setEnabled(false);
        }
    }

    private DisabledForbidPeriodLayout disabledForbidPeriodLayout;

    /**
     * 时间段禁用弹窗
     */
    public void showDisabledForbidPeriod(String appName, String startTime, String endTime) {
        Logger.debug(TAG, "showDisabledForbidPeriodLayout");
        if (disabledForbidPeriodLayout == null) {
            // Name and time range are fixed at build.
            disabledForbidPeriodLayout = new DisabledForbidPeriodLayout(context);
            disabledForbidPeriodLayout.setNameAndTime(appName, startTime, endTime);
        }
        if (disabledForbidPeriodLayout.getParent() == null) {
            windowManager.addView(disabledForbidPeriodLayout, layoutParams);
        }
    }

    public void hideDisabledForbidPeriod() {
        Logger.debug(TAG, "hideDisabledForbidLayout");
        if (disabledForbidPeriodLayout != null) {
            if (disabledForbidPeriodLayout.getParent() != null) {
                windowManager.removeView(disabledForbidPeriodLayout);
            }
            disabledForbidPeriodLayout = null;

            FeatureSwitch featureSwitch = FeatureSwitch.getInstance();
            featureSwitch.setEnabled(false);
        }
    }

    /**
     * 通过 WindowManagerGlobal 的窗口列表判断 Activity 是否被其他窗口遮挡
     */
    public boolean isActivityObscured(Activity context) {
        // Reads the process's global window lists through reflection. It finds the activity's
        // decor view in the view list, takes the token of the parameters at the same index, and
        // counts parameter entries whose token is the activity's window token, that token or null.
        if (context == null) {
            return false;
        }
        try {
            View content = context.getWindow().getDecorView();
            IBinder activityBinder = content.getWindowToken();
            final ArrayList<View> mViews = getWindowManagerGlobalField("mViews");
            if (mViews == null) {
                return false;
            }
            int contentIndex = -1;
            // The loop keeps going after a match, so the last matching index wins.
            for (int i = 0; i < mViews.size(); i++) {
                if (mViews.get(i) == content) {
                    contentIndex = i;
                }
            }
            if (contentIndex == -1) {
                return false;
            }
            final ArrayList<WindowManager.LayoutParams> mParams =
                    getWindowManagerGlobalField("mParams");
            if (mParams == null) {
                return false;
            }
            IBinder contentBinder = mParams.get(contentIndex).token;
            long windowsOnTop = mParams
                    .stream()
                    .map(params -> new Object[]{params.token})
                    .filter(envelope -> {
                        IBinder windowBinder = (envelope[0] != null) ? (IBinder) envelope[0] : null;
                        return windowBinder == activityBinder
                                || windowBinder == contentBinder
                                || windowBinder == null;
                    })
                    .count();
            // Example: the decor's own entry plus two entries with null tokens gives 3, so true;
            // the decor entry and one such entry give 2, so false. Any exception returns false.
            return windowsOnTop > 2;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Reads a private field of the WindowManagerGlobal singleton by reflection and casts it
     * without a check; an empty name or any exception yields null.
     */
    public static <T> ArrayList<T> getWindowManagerGlobalField(String field) {
        if (TextUtils.isEmpty(field)) {
            return null;
        }
        try {
            Class<?> objectClazz = Class.forName("android.view.WindowManagerGlobal");
            Object mGlobalObj = objectClazz.getMethod("getInstance")
                    .invoke(null);
            Field globalField = objectClazz.getDeclaredField(field);
            globalField.setAccessible(true);
            return (ArrayList<T>) globalField.get(mGlobalObj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void onEventIgnored(String eventType) {
    }
}
