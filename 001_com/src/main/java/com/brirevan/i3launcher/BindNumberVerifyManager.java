/*
 * Decides whether an unbound watch may start an app, and keeps polling the server for a bind code
 * when it cannot. startFrontIntercept is the entry point: it returns true only when the device is
 * unbound, not in ADB-port or debug mode, has no key error, no network and no SIM, and in that
 * case it shows the bind-code popup; the other unbound cases start a polling loop instead. The
 * loop (scheduleLoopCheck, startLoopCheck, checkVerifyCode) stops on charging, leaving the bind
 * screen, binding or losing connectivity, and otherwise requests a code through
 * CodeVerifyRepository, posting a sticky ShowBindCodeEvent when one arrives. The needsRetry and
 * needsImRecheck flags remember checks that were skipped, and the call-state, battery and
 * connectivity callbacks re-run them through handleCallback. isRequesting, set under
 * synchronized(this), keeps the loop and the IM-triggered path from issuing overlapping requests.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brirevan.i3launcher.develop.kill.ForbidListener;
import com.brirevan.i3launcher.module.bindguide.fragment.QRBindFragment;
import com.brirevan.i3launcher.module.home.view.activity.BindPermissionTipActivity;
import com.brirevan.initservice.auth.RsaAuthManager;
import com.brirevan.initservice.event.ShowBindCodeEvent;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.serve.helper.WifiHelper;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.systemui.pop.bean.BindRandCodeResponse;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.system.NetworkUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.greenrobot.eventbus.EventBus;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscription;

/**
 * 校验绑定码
 */
public class BindNumberVerifyManager {

    private static final String TAG = "BindNumberVerifyManager";

    private static final AtomicReference<BindNumberVerifyManager> INSTANCE = new AtomicReference<>();

    private final Context appContext;

    private final CodeVerifyRepository bindRepository;

    /**
     * True while a bind-code request is outstanding; set under the lock by checkVerifyCode and
     * canHandleImReceive, and cleared by each response and error handler.
     */
    private volatile boolean isRequesting;

    /**
     * The running interval loop; startLoopCheck and cancelLoopCheck are both synchronized, so
     * replacing it cannot leave two loops running.
     */
    private Subscription loopCheckSubscription;

    // 在充电或者通话中，ImReceiver消息处理了
    private boolean needsImRecheck;
    // 在充电，ADB,无网络，SIM卡不存在时，符合开机页逻辑条件的都会重新检测
    private boolean needsRetry;
    // 记录连续失败的次数
    private int failureCount;
    // 记录检测服务绑定状态和手表绑定状态不一致的时间
    private long lastMismatchTime;

    private BindNumberVerifyManager(Context context) {
        needsImRecheck = false;
        needsRetry = false;
        failureCount = 0;
        lastMismatchTime = 0;
        // The application context is kept because this singleton outlives any caller's activity.
        appContext = context.getApplicationContext();
        bindRepository = new CodeVerifyRepository(appContext);
        init();
    }

    /**
     * If two callers race, each may build an instance, but only the one stored by compareAndSet is
     * returned to both.
     */
    public static BindNumberVerifyManager getInstance(Context context) {
        for (;;) {
            BindNumberVerifyManager current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            BindNumberVerifyManager created = new BindNumberVerifyManager(context);
            if (INSTANCE.compareAndSet(null, created)) {
                return created;
            }
        }
    }

    private void init() {
        // 注册系统监听
        RxUtils.runInBackground(this::registerListeners);
    }

    private void registerListeners() {
        registerPhoneStateListener();
        registerBatteryCallback();
        registerWifiCallback();
    }

    private void registerWifiCallback() {
        WifiHelper.getInstance(appContext)
                .setConnectivityCallback(this::onNetworkChanged);
    }

    /**
     * Either flag being true calls handleCallback, so a check skipped for lack of connectivity
     * resumes; a plain disconnect does nothing.
     */
    private void onNetworkChanged(boolean connected, boolean available) {
        Logger.info(TAG, "network changed : " + connected + " - " + available);
        if (connected || available) {
            handleCallback();
        }
    }

    /**
     * Only plug-state changes matter: unplugging clears the charging condition that made
     * checkVerifyCode and canHandleImReceive bail out, so handleCallback retries them. The other
     * callbacks are left empty.
     */
    private void registerBatteryCallback() {
        BatteryHelper.BatteryChangedCallback batteryCallback = new BatteryHelper.BatteryChangedCallback() {
            @Override
            public void onPluggedInStatusChanged(boolean pluggedIn) {
                Logger.info(TAG, "onPluggedInStatusChanged : " + pluggedIn);
                handleCallback();
            }

            @Override
            public void onBatteryChanged(int level, boolean isBoot, boolean isChargeUseAble,
                    boolean isUsbUseAble, boolean isBd) {

            }

            @Override
            public void onQuickCharge(boolean isQuick) {
            }

            @Override
            public void onRawChanged(int heapSize, int batteryLevel, int batteryVoltage,
                    int batteryTemperature, boolean isBoot, boolean isLowBattery,
                    boolean isChargeRe,
                    boolean isChargeUsbUnable, boolean isScReady) {
            }
        };

        BatteryHelper.getInstance(appContext).setBatteryChangedCallback(batteryCallback);
    }

    /**
     * Only a change to CALL_STATE_IDLE calls handleCallback, retrying an IM check that was skipped
     * during a call; with no TelephonyManager no call-state retry is registered.
     */
    private void registerPhoneStateListener() {
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(
                Context.TELEPHONY_SERVICE);
        PhoneStateListener listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                Logger.debug(TAG, "onCallStateChanged:state=" + state);
                if (state == TelephonyManager.CALL_STATE_IDLE) {
                    handleCallback();
                }
            }
        };
        if (tm != null) {
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * 根据条件进行拦截，拦截则启动查询后台，不拦截则直接进行应用
     * @return 是否拦截应用启动
     */
    public boolean startFrontIntercept() {
        if (appContext == null) {
            Logger.info(TAG, " startFrontIntercept mContext null");
            return false;
        }
        // Missing permission opens the tip screen but still lets the launch go ahead.
        if (!LauncherPrefs.isPermissionAllowed(appContext)) {
            BindPermissionTipActivity.start(appContext);
            return false;
        }
        if (AdbPortChecker.isAdbOverPortEnabled() || DeviceUtil.isDebugVersion()) {
            Logger.info(TAG, "startFrontIntercept 未出厂状态 或者 debug系统版本 ");
            if (!WatchUtil.isBound()) {
                //未绑定，用于处理adb 开启与关闭
                scheduleLoopCheck(true);
            }

            return false;
        }
        // 已经绑定
        if (WatchUtil.isBound()) {
            Logger.info(TAG, "startFrontIntercept 已绑定");
            // 直接进行一次绑定码详情检测，看是否绑定成功
            handleBindStatus();
            return false;
        }
        // 密钥异常
        if (RsaAuthManager.getInstance().isSecretKeyAuthError()) {
            Logger.info(TAG, "startFrontIntercept 秘钥异常");
            scheduleLoopCheck(true);
            return false;
        }
        // 有网络
        if (NetworkUtils.isNetworkConnected(appContext)) {
            Logger.info(TAG, "startFrontIntercept 已联网");
            scheduleLoopCheck(true);
            return false;
        }

        // 有sim卡
        if (SimCardUtil2.isSimReady(appContext)) {
            Logger.info(TAG, "startFrontIntercept 已插卡 ");
            scheduleLoopCheck(true);
            return false;
        }

        // 当前没有网络，也没有sim卡，进行弹窗，拦截
        RxUtils.runInBackground(this::showBindCodeWindow);
        return true;
    }

    /**
     * 当没有绑定成功，显示绑定码弹窗
     */
    private void showBindCodeWindow() {
        PopWindowManager.getInstance(appContext).showInsertSimRebootLayout(true, false, true, false);
    }

    /**
     * 查询当前绑定状态，看是否与本地一致
     */
    private void handleBindStatus() {
        // Runs only when bound and online; the response is handled on the main thread by
        // checkBindStatusResponse, and errors are only logged.
        if (!WatchUtil.isBound()) {
            Logger.info(TAG, "handleBindStatus 未绑定");
            return;
        }
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            Logger.info(TAG, "handleBindStatus 未联网");
            return;
        }
        DeviceInfo5 deviceInfo = new DeviceInfo5(appContext);
        bindRepository.requestBindRandCode(deviceInfo.getDeviceId(), WatchUtil.isBound())
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(this::checkBindStatusResponse, RxUtils.logError(TAG));
    }

    // 检测绑定状态，若状态不一致，进行服务器远端查询
    private void checkBindStatusResponse(BindRandCodeResponse response) {
        if (response == null) {
            Logger.info(TAG, "response is null");
            return;
        }
        Logger.info(TAG, "response : " + response);
        if (!TextUtils.isEmpty(response.getBindStatus())
                && WatchUtil.isBound() != response.isBind()) {
            Logger.warning(TAG, "本地绑定状态 与 服务器绑定状态 不一致");
            // lastMismatchTime starts at 0, so the first mismatch always syncs; a mismatch 30 s
            // later is ignored, and one 61 s later syncs again. onVerifyCodeResponse shares the
            // same field, so both paths share one 60 s window.
            if (System.currentTimeMillis() - lastMismatchTime > 60 * 1000) {
                lastMismatchTime = System.currentTimeMillis();
                // 每过60s，手动查询一次服务器，同步绑定信息
                SingletonRegistry.get(WatchAccountService.class).checkAndSync();
            }
        }
    }

    // 开启轮询，在主线程中
    private void scheduleLoopCheck(boolean is1S) {
        // The flag chooses the polling period (1 s or 10 s) and whether a single request error
        // already counts as final in onVerifyCodeError.
        RxUtils.runOnMain(() -> startLoopCheck(is1S));
    }

    /**
     * 开启轮询查询绑定码，根据是否单次执行来决定定时时间
     * @param is1S 控制轮询时间
     */
    private synchronized void startLoopCheck(boolean is1S) {
        // Cancelling first makes a new schedule replace the loop rather than stack a second one.
        cancelLoopCheck();
        if (appContext == null) {
            Logger.info(TAG, "context is null");
            return;
        }
        Logger.info(TAG, "start loop check");
        // Observable.interval emits on RxJava's computation scheduler, first after one full
        // period, so checkVerifyCode runs off the main thread.
        loopCheckSubscription = Observable.interval(is1S ? 1L : 10L, TimeUnit.SECONDS)
                     .subscribe(long1 -> checkVerifyCode(is1S, long1), RxUtils.logError(TAG));
    }

    // 检测弹窗是否符合条件，不符合，则停止轮询，结束；不结束则继续轮询
    private void checkVerifyCode(boolean is1S, Long aLong) {
        // Charging without the persist.sys.charge.usable property stops the loop but sets
        // needsRetry, so the plug-state callback restarts it.
        if (BatteryHelper.getInstance(appContext).isPluggedIn()
                && !SystemProperties.getBoolean("persist.sys.charge.usable", false)) {
            Logger.info(TAG, "startCheckVerifyCode is charging");
            needsRetry = true;
            cancelLoopCheck();
            return;
        }

        // Leaving the bind screen ends polling for good; needsRetry is cleared.
        if (isNotOnBindScreen(appContext)) {
            Logger.info(TAG, "startCheckVerifyCode 不在绑定号界面");
            needsRetry = false;
            cancelLoopCheck();
            return;
        }

        // end 终止循环
        if (WatchUtil.isBound()) {
            Logger.info(TAG, "startCheckVerifyCode 已绑定");
            // end 终止循环
            needsRetry = false;
            cancelLoopCheck();
            return;
        }

        // With the code popup already showing, no request is made and polling drops to 10 s.
        if (PopWindowManager.getInstance(appContext).isBindingCodeShowing()) {
            Logger.info(TAG, "验证码界面已显示");
            needsRetry = false;
            scheduleLoopCheck(false);
            return;
        }

        // With no network, no SIM, no ADB port and no unbound-key error, the popup is shown and
        // needsRetry lets a later connectivity change restart the loop.
        if (!NetworkUtils.isNetworkConnected(appContext) &&
                !SimCardUtil2.isSimReady(appContext) &&
                !AdbPortChecker.isAdbOverPortEnabled() &&
                !RsaAuthManager.getInstance().isNotBindKeyAuthError()) {
            Logger.info(TAG, "网络未连接");
            RxUtils.runInBackground(this::showNetworkUnavailablePopup);
            needsRetry = true;
            cancelLoopCheck();
            return;
        }

        // Check-and-set under the lock so that only one request runs at a time across the loop and
        // the IM path; a busy tick reschedules at 10 s.
        synchronized (this) {
            if (isRequesting) {
                Logger.info(TAG, "is Requesting");
                scheduleLoopCheck(false);
                return;
            }
            isRequesting = true;
        }
        needsRetry = false;
        // 请求绑定码
        DeviceInfo5 deviceInfo = new DeviceInfo5(appContext);
        // Success goes to onVerifyCodeResponse, failure to onVerifyCodeError together with the
        // current loop speed.
        bindRepository.requestBindRandCode(deviceInfo.getDeviceId(), WatchUtil.isBound())
            .subscribe(this::onVerifyCodeResponse,
                    throwable -> onVerifyCodeError(is1S, throwable));
    }

    /**
     * 设备联网失败，sim卡没有识别到时弹窗
     */
    private void showNetworkUnavailablePopup() {
        // The third argument is true only when the bind screen is in front.
        PopWindowManager.getInstance(appContext)
                .showInsertSimRebootLayout(
                        true,
                        false,
                        !isNotOnBindScreen(appContext),
                        false);
    }

    /**
     * Any answer resets failureCount and restarts polling at 10 s, even a null one; a non-empty
     * randcode posts a sticky event, so a screen that subscribes later still receives it.
     */
    private void onVerifyCodeResponse(BindRandCodeResponse response) {
        isRequesting = false;
        failureCount = 0;
        cancelLoopCheck();
        if (response == null) {
            Logger.info(TAG, "response is null");
            scheduleLoopCheck(false);
            return;
        }
        Logger.info(TAG, "response : " + response);
        if (!TextUtils.isEmpty(response.getRandcode())) {
            // 需要将显示消息发送到前台进行显示
            EventBus.getDefault()
                    .postSticky(new ShowBindCodeEvent());
        }

        // 判断是否要重新查询服务器获取绑定关系
        if (!TextUtils.isEmpty(response.getBindStatus())
                && WatchUtil.isBound() != response.isBind()) {
            Logger.warning(TAG, "本地绑定状态 与 服务器绑定状态 不一致");
            if (System.currentTimeMillis() - lastMismatchTime > 60 * 1000) {
                lastMismatchTime = System.currentTimeMillis();
                // 每过60s，手动查询一次服务器，同步绑定信息
                SingletonRegistry.get(WatchAccountService.class).checkAndSync();
            }
        }
        scheduleLoopCheck(false);
    }

    /**
     * In 10 s mode the first error only reschedules (count 1), and a second consecutive error
     * (count 2 > 1) stops the loop, shows the network popup and calls ForbidListener for the
     * settings package. In 1 s mode the first error already does this. An ADB port or an
     * unbound-key error always reschedules instead.
     */
    private void onVerifyCodeError(boolean is1S, Throwable throwable) {
        Logger.warning(TAG, "startLoopCheckVerifyCode", throwable);
        isRequesting = false;
        failureCount++;
        boolean isAdb = AdbPortChecker.isAdbOverPortEnabled();
        if (!isAdb && (is1S || failureCount > 1)) {
            if (!RsaAuthManager.getInstance().isNotBindKeyAuthError()) {
                failureCount = 0;
                cancelLoopCheck();
                PopWindowManager.getInstance(appContext).showNetworkUnAvailable(false);
                ForbidListener.Instance.onForbid(appContext, "com.brirevan.setting");
                return;
            }
        }

        scheduleLoopCheck(false);
    }

    /**
     * canHandleImReceive decides first, and requestImBindCode issues a request only when that
     * result is true.
     */
    public void checkImReceive() {
        RxUtils.callOnMain(this::canHandleImReceive)
                .subscribe(this::requestImBindCode, RxUtils.logError(TAG));
    }

    /**
     * Charging, being in a call or a request already in flight sets needsImRecheck so that
     * handleCallback retries later; a visible code popup clears it, because there is nothing to
     * fetch.
     */
    private Boolean canHandleImReceive() throws Exception {
        if (BatteryHelper.getInstance(appContext).isPluggedIn()
                && !SystemProperties.getBoolean("persist.sys.charge.usable", false)) {
            Logger.info(TAG, "handleImReceive ;is plugin");
            // plugged in: do nothing
            needsImRecheck = true;
            return false;
        }
        if (PhoneStatusUtils.isInCall(appContext)) {
            Logger.info(TAG, "handleImReceive isCalling");
            // is calling
            needsImRecheck = true;
            return false;
        }
        // 重复请求了
        if (PopWindowManager.getInstance(appContext).isBindingCodeShowing()) {
            Logger.info(TAG, "handleImReceive isShowingBindingCodeLayout");
            needsImRecheck = false;
            return false;
        }
        synchronized (this) {
            if (isRequesting) {
                Logger.info(TAG, "handleImReceive is Requesting");
                needsImRecheck = true;
                return false;
            }
            isRequesting = true;
        }
        needsImRecheck = false;
        return true;
    }

    private void requestImBindCode(Boolean canHandle) {
        if (!canHandle) {
            return;
        }
        isRequesting = true;
        DeviceInfo5 deviceInfo = new DeviceInfo5(appContext);
        bindRepository.requestBindRandCode(deviceInfo.getDeviceId(), WatchUtil.isBound())
            .subscribe(this::onImBindCodeResponse, this::onImBindCodeError);
    }

    /**
     * A single request: unlike the loop, nothing is rescheduled after it.
     */
    private void onImBindCodeResponse(BindRandCodeResponse response) {
        isRequesting = false;
        if (response == null) {
            Logger.info(TAG, "handleImReceive response is null");
            return;
        }
        Logger.info(TAG, "handleImReceive response : " + response);
        if (!TextUtils.isEmpty(response.getRandcode())) {
            // 显示绑定码
            EventBus.getDefault().postSticky(new ShowBindCodeEvent());
        }
    }

    private void onImBindCodeError(Throwable throwable) {
        isRequesting = false;
        Logger.warning(TAG, "handleImReceive", throwable);
    }

    /**
     * Setting the field to null afterwards lets the next cancel skip a loop that was never
     * restarted.
     */
    private synchronized void cancelLoopCheck() {
        if (loopCheckSubscription != null && !loopCheckSubscription.isUnsubscribed()) {
            loopCheckSubscription.unsubscribe();
        }
        loopCheckSubscription = null;
    }

    /**
     * The two flags are independent, so both retries may run; needsRetry restarts polling in 1 s
     * mode.
     */
    private void handleCallback() {
        Logger.info(TAG, "handleCallBack " + needsImRecheck + " - " + needsRetry);
        if (needsImRecheck) {
            checkImReceive();
        }
        if (needsRetry) {
            scheduleLoopCheck(true);
        }
    }

    /**
     * True only when neither the QR bind fragment is resumed nor the top activity is the settings
     * binding MainActivity; a null context yields false, so the loop is not stopped for this
     * reason.
     */
    private boolean isNotOnBindScreen(Context context) {
        if (context == null) {
            return false;
        }
        boolean b = QRBindFragment.isPageResumed();
        ComponentName componentName = getTopActivity(context);
        boolean flag = componentName != null
                && "com.brirevan.setting.module.binding.MainActivity".equals(componentName.getClassName());
        return !flag && !b;
    }


    /**
     * 获取当前栈顶Activity
     */
    public static ComponentName getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (!CollectionUtils.isEmpty(runningTaskInfos)) {
            return runningTaskInfos.get(0).topActivity;
        } else {
            return null;
        }
    }
}
