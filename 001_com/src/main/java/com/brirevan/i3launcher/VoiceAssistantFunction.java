/*
 * Shortcut that starts the voice assistant. execute() runs the environment check, clears the lock
 * screen and wakes the display, then either raises the password prompt or runs checkDuerStatus on
 * an RxJava io thread. That check walks binding, install, display, official-disable, parental
 * switch, forbidden-period and anti-addiction rules, showing the matching prompt and stopping at
 * the first failure. On success the assistant is started as a service or an activity depending on
 * a system property, and every outcome ends in setStarted. topPackage and topWindowLayer are set
 * from outside and used to avoid relaunching over an assistant overlay or a permission dialog.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirevan.initservice.behavior.MonitorBehavior;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.DbAbnormalDisabled;
import com.brirevan.initservice.other.mode.service.official_disable.service.OfficialForbidDbServeImpl;
import com.brirevan.initservice.serve.ILegalHolidayService;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.system.NetworkUtils;

import java.util.List;
import rx.functions.Action1;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VoiceAssistantFunction extends BaseFunction {

    private static final String TAG = "VoiceAssistant";

    private static volatile VoiceAssistantFunction instance;
    private Vibrator vibrator;

    /**
     * Set from outside before execute(); read on the io thread by the check and passed to
     * startDuerAssistant.
     */
    private String topPackage;
    private int topWindowLayer;
    /**
     * Filled lazily on the first start and kept afterwards; an empty value is fetched again on the
     * next start.
     */
    private String accountName;
    private String deviceId;
    private ILegalHolidayService legalHolidayService;

    private VoiceAssistantFunction(Context context, FuncCallback listener) {
        super(context, listener);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        environmentChecker.addDefaultConditions();
    }

    public static VoiceAssistantFunction getInstance(Context context, FuncCallback listener) {
        if (instance == null) {
            synchronized (VoiceAssistantFunction.class) {
                if (instance == null) {
                    instance = new VoiceAssistantFunction(context, listener);
                }
            }
        }
        return instance;
    }

    public void setTopPackage(String topPackage) {
        this.topPackage = topPackage;
    }

    public void setTopWindowLayer(int topWindowLayer) {
        this.topWindowLayer = topWindowLayer;
    }

    @Override
    public void execute() {
        if (!environmentChecker.isAllowed(context)) {
            Logger.info(TAG, "current environment not allowed to start func");
            setStarted(false);
            return;
        }
        startQuickCall(true);
        if (isDeviceLocked()) {
            showPasswordLock();
            setStarted(true);
        } else {
            Logger.info(TAG, "调起密码锁之后解锁，继续执行功能");
            // With only subscribeOn and no observeOn, both the map step and the subscriber
            // callbacks run on the io thread.
            Observable.just("voice assistant")
                    .subscribeOn(Schedulers.io())
                    .map(new Func1() {
                        @Override
                        public Object call(Object o) {
                            return check((String) o);
                        }

                        public Boolean check(String userTag) {
                            if (!checkDuerStatus(context)) {
                                Logger.info(TAG, "checkDuerStatus false");
                                return false;
                            }
                            // A layer of 1000 or more with the assistant package on top means its
                            // overlay is already showing, so it is not started again.
                            if ("com.baidu.voicesearch".equals(topPackage)
                                    && topWindowLayer >= 1000) {
                                Logger.debug(TAG, "onReceive: 顶层已经小度浮层，不重复拉起service");
                                return false;
                            }
                            // The package installer on top means a permission dialog is open, so
                            // the assistant is not started over it.
                            if ("com.android.packageinstaller".equals(topPackage)) {
                                Logger.debug(TAG, "onReceive: 权限弹框界面，不拉起service");
                                return false;
                            }
                            return true;
                        }
                    })
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onResult((Boolean) o);
                        }

                        public void onResult(Boolean aBoolean) {
                            // A false result has already shown its own prompt inside
                            // checkDuerStatus; only the started state is reported here.
                            if (!aBoolean) {
                                setStarted(false);
                                return;
                            }
                            if (!passwordLocked) {
                                vibrateFeedback();
                            }
                            // Exceptions thrown while starting are caught and logged inside
                            // startDuerAssistant, so setStarted(true) follows even when the start
                            // failed.
                            startDuerAssistant(context, topPackage, topWindowLayer);
                            setStarted(true);
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            onError((Throwable) o);
                        }

                        public void onError(Throwable e) {
                            setStarted(false);
                        }
                    });
        }
    }

    private void startDuerAssistant(Context context, String packageName, int windowType) {
        // The start is reported before the intent is sent, whichever launch path is taken below.
        if (TextUtils.isEmpty(accountName)) {
            accountName = FeatureSwitch2.getAccountName(context);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = WatchUtil.getWatchId();
        }

        AssistantSetup.reportStartDuer(context, deviceId);
        // The property defaults to 0, which selects the service path; any other value starts an
        // activity instead.
        int type = SystemProperties.getInt("persist.sys.duertype", 0);
        Logger.debug(TAG, "startDuerAssistant: duerType = " + type + ";accountName = " + accountName);
        if (type == 0) {
            try {
                Intent intent = new Intent("android.intent.action.VOICESEARCH_ASSISTANT");
                intent.setPackage("com.baidu.voicesearch");
                intent.putExtra("watch_name", accountName);

                // From API 26 a background app may not start an ordinary service, so
                // startForegroundService is used there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            } catch (Exception e) {
                Logger.error(TAG, "e: ", e);
            }
        } else {
            try {
                Intent intent = new Intent("android.intent.action.BAIDU_VOICESEARCH_ASSISTANT");
                intent.setPackage("com.baidu.voicesearch");
                intent.putExtra("watch_name", accountName);

                context.startActivity(intent);
            } catch (Exception e) {
                Logger.error(TAG, "e: ", e);
            }
        }
    }

    private void vibrateFeedback() {
        // With repeat index -1 the pattern plays once: a 50 ms delay, then 50 ms of vibration.
        long[] pattern = {50, 50};
        vibrator.vibrate(pattern, -1);
    }

    private boolean checkDuerStatus(Context context) {
        // An unbound device never reaches the app checks; it gets a bind prompt when it has a SIM
        // or network, otherwise an insert-SIM prompt, and the check fails.
        if (!SystemProperties.getBoolean("persist.sys.bindstatus", false)) {
            // The bind QR code needs connectivity, so without a SIM or network the user is asked
            // to insert a SIM instead.
            if (SimCardUtil.isSimReady(context) || NetworkUtils.isNetworkConnected(context)) {
                RxUtils.runInBackground(() -> PopWindowManager.getInstance(context).showQrCodeBind());
                LauncherToneUtil.playToneThrottled(context);
            } else {
                RxUtils.runInBackground(() -> PopWindowManager.getInstance(context).showInsertSimReboot(false));
            }
            return false;
        }

        DbApp appEntity = AppServeImpl.getInstance(context.getApplicationContext())
                .getAppByPackage("com.baidu.voicesearch");
        // A missing record or missing target activity is treated as not installed and shows the
        // uninstall hint.
        if (appEntity == null || appEntity.getTargetActivity() == null) {
            RxUtils.runInBackground(() -> Toast.makeText(context, context.getResources().getText(R.string.assistant_duer_uninstall_hint), Toast.LENGTH_SHORT).show());
            return false;
        }
        // A hidden app fails silently, with no prompt.
        if (!appEntity.getIsDisplay()) {
            return false;
        }
        // isAbnormallyDisabled shows its own popup when it returns true.
        if (isAbnormallyDisabled(context, appEntity)) {
            return false;
        }
        // Only an explicit false blocks; a null isOpen lets the check continue.
        if (appEntity.getIsOpen() != null && !appEntity.getIsOpen()) {
            ToastUtil.showToast(context, context.getString(R.string.string_app_forbidden_by_parents));
            return false;
        }

        // A true result means the app is inside a forbidden period; the popup shows its name,
        // resolved package and the current switch value.
        FunSwitchManager funSwitchManager = SingletonRegistry.get(FunSwitchManager.class);
        boolean isDisabledPeriod = funSwitchManager.updateFunSwitch(AppLaunchInterceptor
                        .resolvePackageName(appEntity), appEntity.getName(),
                true);
        Logger.info(TAG, "isDisabledPeriod = " + isDisabledPeriod);
        if (isDisabledPeriod) {
            RxUtils.runInBackground(() -> {
                PopWindowManager.getInstance(context)
                        .showDisabledForbidPeriod(appEntity.getName(),
                                AppLaunchInterceptor.resolvePackageName(appEntity),
                                SingletonRegistry.get(FunSwitchManager.class)
                                        .getFunSwitchValue(AppLaunchInterceptor.resolvePackageName(appEntity)));
            });
            return false;
        }

        // The last gate; a limited app fails without a prompt from this method.
        AntiAddictionService antiAddictionService = SingletonRegistry.get(AntiAddictionService.class);
        boolean isBlocked = antiAddictionService.checkLimit(appEntity.getPackageName(), appEntity.getClassName(), true);
        if (isBlocked) {
            return false;
        }
        return true;
    }

    /**
     * Returns true on the first official-disable record that matches the app, after showing that
     * record's remark and logging an icon-click event; an empty or null list means not disabled.
     */
    public boolean isAbnormallyDisabled(Context context, DbApp appEntity) {
        List<DbAbnormalDisabled> dbAbnormalDisableds = OfficialForbidDbServeImpl.getInstance(context)
                .queryAbnormalDisabledApps();
        Logger.debug(TAG, "dbAbnormalDisableds " + JSONUtil.toJSON(dbAbnormalDisableds));
        if (dbAbnormalDisableds != null && dbAbnormalDisableds.size() != 0) {
            for (DbAbnormalDisabled dbAbnormalDisabled : dbAbnormalDisableds) {
                // A record with a null version code blocks every version of the package; for
                // example, a record with version code 5 blocks only installed version 5.
                if (appEntity.getPackageName().equals(dbAbnormalDisabled.getPackageName())
                        && (dbAbnormalDisabled.getVersionCode() == null
                        || dbAbnormalDisabled.getVersionCode().equals(appEntity.getVersionCode()))) {
                    RxUtils.runInBackground(() -> {
                        PopWindowManager.getInstance(context)
                                .showAbnormalDisabled(dbAbnormalDisabled.getRemark());
                    });
                    // Logs the blocked attempt as an icon click with the start-type key used by
                    // the launcher.
                    MonitorBehavior.appIconClickEvent(context,
                            appEntity.getName(), appEntity.getPackageName(),
                            appEntity.getVersionName(), true, "3", "App_Start_Type_Key");
                    Logger.debug(TAG, "Forbidden Normal Disabled App");
                    return true;
                }
            }
        }
        return false;
    }
}
