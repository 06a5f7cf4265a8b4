/*
 * Decides whether an app package may be launched by combining a fixed name list, name fragments, a
 * server-synced blacklist and a signature check, all relaxed by policy and debug settings.
 * refreshSettings loads those settings into static volatile fields. isBlacklisted reloads them at
 * most every three hours, and checkSignature reads them, so validateApp runs isBlacklisted first.
 * syncAppBlacklist2 sends the launcher package list to the server and stores the returned
 * blacklist in memory and as JSON, from which isBlacklisted restores it lazily.
 */
package com.brirevan.i3launcher;

import rx.schedulers.Schedulers;
import rx.functions.Func1;
import rx.functions.Action1;
import rx.SingleSubscriber;
import rx.Single;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirevan.i3launcher.module.pushactivity.view.PushRebootActivity;
import com.brirevan.initservice.behavior.BehaviorEvent;
import com.brirevan.initservice.system.RetryWithDelay;
import com.brirevan.shareapi.share.manager.ShareSupportManager;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 安全保证工具类.
 */
public class SafeHelper {

    /**
     * Receives the outcome of validateApp and is invoked on a background thread.
     */
    public interface ValidateCallback {
        /**
         * 验证结束的回调.
         * @param packageName 应用包名
         * @param valid       是否合法
         */
        void onValidate(String packageName, boolean valid);
    }

    private static final String TAG = "SafeHelper";

    private static final String USERDEBUG_KEY = "userdebug";

    /**
     * userdebug 为 false 时的字符串值
     */
    private static final String FALSE_VALUE = "false";

    // 缓存刷新时间为3小时 关闭debug 开关或白名单会有一定时间的刷新延迟
    private static final long REFRESH_INTERVAL_MS = 3L * 60L * 60L * 1000L;

    /** 是否已读取过配置 */
    private static boolean flagsLoaded;

    /** 上次检查的时间 */
    private static long lastCheckTime;

    /** 重试次数 */
    private static final int RETRY_COUNT = 3;

    /** 重试间隔 */
    private static final int RETRY_DELAY_MS = 3000;

    /** debug 开关 */
    private static volatile boolean debugMode;

    /** 黑名单开关 */
    private static volatile boolean blacklistEnabled;

    /** userdebug 具体值 */
    private static volatile String debugSetting = "";

    /** 研发模式 */
    private static volatile boolean devMode;

    /**
     * Policy-driven switch for checkSignature; when it is false, every package passes the
     * signature step.
     */
    private static volatile boolean signatureCheckEnabled;

    /**
     * 命中即按非法应用处理的包名名单
     */
    private static List<String> whiteList = Arrays.asList(new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", ""});

    /**
     * 刷新Debug开关、黑名单总开关，并向服务器同步黑名单
     *
     * @param context 上下文
     */
    public static void syncAppBlacklist2(final Context context) {
        // On error, retryWhen resubscribes the whole chain, so the settings refresh and the
        // package query run again too; the retry count and delay are handed to RetryWithDelay.
        Single.create(new Single.OnSubscribe<List<String>>() {
            @Override
            public void call(SingleSubscriber<? super List<String>> sub) {
                try {
                    refreshSettings(context);
                    List<String> packageList = queryLauncherPackages(context);
                    sub.onSuccess(packageList);
                } catch (Exception e) {
                    sub.onError(e);
                }
            }
        }).flatMap(new Func1<List<String>, Single<List<String>>>() {
            @Override
            public Single<List<String>> call(List<String> list) {
                return new AppBlacklistRequest(context).fetchBlacklist(list).toSingle();
            }
        }).retryWhen(new RetryWithDelay(RETRY_COUNT, RETRY_DELAY_MS))
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> blacklist) {
                        // Replaces the in-memory cache at once and persists the same list as JSON,
                        // so isBlacklisted can restore it when the cache is null in a new process.
                        syncedBlacklist = blacklist;
                        String json = new Gson().toJson(blacklist, new TypeToken<List<String>>() {
                        }.getType());
                        InitSharedTool.saveAppBlacklist(context, json);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "syncAppBlacklist()", throwable);
                    }
                });
    }

    /**
     * Tests the same list that isBlacklisted treats as rejected, so true here means the package
     * would be blocked unless debugMode is on.
     */
    public static boolean isWhiteListed(String packageName) {
        return whiteList.contains(packageName);
    }

    /**
     * 验证应用程序，需要校验是否处于黑名单，是否通过了签名校验
     *
     * @param context   上下文
     * @param pkg       应用包名
     * @param callback 验证结束的回调
     */
    public static void validateApp(final Context context, final String pkg,
                                   final ValidateCallback callback) {
        // Checks run on the main thread and callbacks are posted to the background. The callback
        // fires once for every package: valid for the two exempt packages and for apps that pass
        // both checks, invalid on rejection.
        RxUtils.runOnMain(() -> {
            if ("com.brirevan.i3launcher".equals(pkg) || "com.brirevan.setting".equals(pkg)) {
                RxUtils.runInBackground((Runnable) () -> {
                    if (callback != null) {
                        callback.onValidate(pkg, true);
                    }
                });
                return;
            }
            // isBlacklisted runs first and refreshes the settings that checkSignature reads; a
            // blacklisted package skips the signature query.
            final boolean valid = !isBlacklisted(context, pkg) && checkSignature(context, pkg);
            RxUtils.runInBackground((Runnable) () -> {
                if (callback != null) {
                    callback.onValidate(pkg, valid);
                }
            });
        });
    }

    /**
     * 判断包名是否需要拦截，超过刷新间隔时重新读取配置
     * @param context 上下文
     * @param packageName 包名
     * @return 包名是否在黑名单
     */
    private static boolean isBlacklisted(Context context, String packageName) {
        // Reloads settings on the first call and whenever more than 10,800,000 ms (3 h) have
        // passed since the last reload. Example: after a reload at time t, a call at t + 2 h
        // reuses the cached flags.
        if (!flagsLoaded ||
                System.currentTimeMillis() - lastCheckTime > REFRESH_INTERVAL_MS) {
            flagsLoaded = true;
            refreshSettings(context);
            lastCheckTime = System.currentTimeMillis();
        }

        // An empty name is allowed without reporting anything.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        // Matches on these fragments, and entries of whiteList below, are rejected regardless of
        // blacklistEnabled or devMode. Only debugMode lets them through, and the event is reported
        // either way.
        if (packageName.contains("magisk") || packageName.contains("xpose") ||
                    packageName.contains("huanli") || packageName.contains("luern")) {
            BehaviorEvent.notInWhiteListEvent(context, packageName, debugMode ? "debug" : "normal",
                    blacklistEnabled, devMode, debugMode);
            return !debugMode;
        }

        if (whiteList.contains(packageName)) {
            BehaviorEvent.notInWhiteListEvent(context, packageName, debugMode ? "debug" : "normal",
                    blacklistEnabled, devMode, debugMode);
            return !debugMode;
        }

        // The synced list is restored lazily from the saved JSON. An empty saved value caches an
        // empty list, so until syncAppBlacklist2 replaces it, later calls skip the saved value and
        // find no match.
        if (syncedBlacklist == null) {
            String savedList = InitSharedTool.getAppBlacklist(context);
            if (TextUtils.isEmpty(savedList)) {
                syncedBlacklist = Collections.emptyList();
                Logger.debug(TAG, "isBlacklist: blacklist is empty, return");
                return false;
            }

            syncedBlacklist = new Gson().fromJson(savedList,
                    new TypeToken<List<String>>(){}.getType());
        }

        boolean yesOrNo = syncedBlacklist.contains(packageName);

        // A hit is reported even when isPermissive lets it pass, with "debug" marking that case.
        if (yesOrNo) {
            BehaviorEvent.notInWhiteListEvent(context, packageName,
                    isPermissive() ? "debug" : "normal", blacklistEnabled, devMode, debugMode);
        }

        if (isPermissive()) {
            return false;
        }

        return yesOrNo;
    }

    /** 判断当前是否为debug状态或研发模式 */
    private static boolean isPermissive() {
        // && binds tighter than ||, so the result is permissive when the blacklist switch is off,
        // when debugMode is on, or when devMode is on with debugSetting other than "false".
        return !blacklistEnabled ||
                debugMode ||
                devMode && !FALSE_VALUE.equals(debugSetting);
    }

    /** 开启重启界面 */
    public static void startPushReboot(Context context) {
            PushRebootActivity.start(context);
    }

    /**
     * 返回 含有 LAUNCHER category 的所有应用包名
     */
    private static List<String> queryLauncherPackages(Context context) {
        // Adds one entry per launcher activity, so a package with several launcher activities
        // appears more than once.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
        List<String> list = new ArrayList<String>(apps.size());
        for (ResolveInfo resolveInfo : apps) {
            list.add(resolveInfo.activityInfo.packageName);
        }
        return list;
    }

    /** 刷新setting数据值 */
    private static void refreshSettings(Context context) {
        // Policy key 2591 is read twice: as a boolean for the switch, and as a string holding JSON
        // whose "userdebug" value overrides debugSetting.
        debugMode = PolicyHelper.getBoolean(context, 105, false);
        blacklistEnabled = PolicyHelper.getBoolean(context, 2591, true);

        String value = PolicyHelper.getString(context, 2591, "");
        // debugSetting defaults to "" when adb over a port is enabled and to "false" otherwise. A
        // string "userdebug" entry replaces it, and values of any other type leave the default.
        debugSetting = AdbPortChecker.isAdbOverPortEnabled() ? "" : FALSE_VALUE;
        if (!TextUtils.isEmpty(value)) {
            Object tempValue = JSONUtil.get(value, USERDEBUG_KEY);
            if (tempValue instanceof String) {
                debugSetting = (String) tempValue;
            }
        }
        devMode = DeviceUtil.isDevMode();
        signatureCheckEnabled = PolicyHelper.getBoolean(context, 3314, true);
    }

    /**
     * 服务端下发的黑名单缓存
     */
    private static List<String> syncedBlacklist;

    /**
     * 签名校验判断是否通过
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 是否通过校验
     */
    private static boolean checkSignature(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        List result = context.getPackageManager().queryIntentActivities(intent, 0);
        // A package with no launcher activity passes without a signature query.
        if (CollectionUtils3.isEmpty(result) || result.get(0) == null) {
            // 非图标显示的应用不进行校验
            Logger.info(TAG, "No checksum for non-icon applications");
            return true;
        }

        // The result and all switches are reported before the bypass check, so the event also
        // records outcomes for packages that the bypass lets through.
        int signatureResult = ShareSupportManager.getInstance(context).isHolidayFunction(packageName);
        Logger.info(TAG, "SignatureFilter, packageName = " + packageName + ";result = " + signatureResult);
        BehaviorEvent.behaviorSignatureResult(context, packageName, ((ResolveInfo)result.get(0)).activityInfo,
                signatureResult, signatureCheckEnabled, debugMode, devMode, !FALSE_VALUE.equals(debugSetting));
        // Same bypass as isPermissive, except that the blacklist switch plays no part; otherwise
        // only a result of 1 passes.
        if (!signatureCheckEnabled || debugMode || (devMode && !FALSE_VALUE.equals(debugSetting))) {
            Logger.info(TAG, "SignatureSwitch not open or debug mode");
            return true;
        }

        return 1 == signatureResult;
    }
}
