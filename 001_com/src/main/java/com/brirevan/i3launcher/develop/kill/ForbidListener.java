/*
 * Decides which running app processes to stop when the launcher clears the background, and keeps
 * the self-start whitelists in sync. A kill request goes from onForbid through killAppsIfNeeded
 * and killAppActual, where findKillPackage and findKillBackgroundPackage pick one package per
 * process. That package is either force-stopped or has only its background processes killed.
 * backToLauncher then navigates home if home was not already in front. Whitelist setup uses either
 * the permission manager or applyWhiteListFallback, which writes AppConfigStore flags through
 * checkAndSetWhiteList2. The enum singleton holds all the sets; chargerPlayList, activityState and
 * the callbacks are set from outside, and until setActivityState is called, home counts as being
 * in front.
 */
package com.brirevan.i3launcher.develop.kill;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.brirevan.i3launcher.AppConfigStore;
import com.brirevan.i3launcher.AppPermissionManager;
import com.brirevan.i3launcher.CtaPermissions;
import com.brirevan.i3launcher.DeviceInfo6;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.SelfStartUtils;
import com.brirevan.i3launcher.SetUtil;
import com.brirevan.i3launcher.Toggleable;
import com.brirevan.im.watch.IMWatch;
import com.brirevan.ultraframework.app.ActivityManagerEx;
import com.brirevan.ultraframework.exception.NoSuchServiceException;
import com.brirevan.ultraframework.xtcauth.XtcAuthManagerEx;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * 处理杀后台与黑白名单逻辑的集中管理类
 */
public enum ForbidListener {

    /**
     * 实例
     */
    Instance;

    private static final String TAG = "ForbidListener";

    /**
     * Preference key read by isWeiChatInWhiteList; when the key is absent the privacy confirmation
     * counts as false.
     */
    private static final String WEICHAT_DECLARE_KEY = "sp_declare_weichat";

    /**
     * 用于判断 home 界面是否在前台
     */
    private Toggleable activityState;
    /**
     * Filled only by setChargePlayAppList, and consulted only when a non-forced kill comes from
     * charge play.
     */
    private final Set<String> chargerPlayList = new HashSet<>();
    /**
     * Fixed at construction and also copied into appWhiteList, so these packages survive
     * non-forced kills; isSelfTestApp reads it directly.
     */
    private final Set<String> selfTestList;
    /**
     * Packages that non-forced kills skip; setWhiteList passes them to the permission manager, and
     * applyWhiteListFallback may add thirdAppWhiteList into it for the rest of the process
     * lifetime.
     */
    private final Set<String> appWhiteList = new HashSet<>();
    private final Set<String> appWhiteListKillBackground;
    /**
     * Spared by non-forced kills, and also the only packages that setWhitePackageName and
     * checkWhiteList accept.
     */
    private final Set<String> thirdAppWhiteList;
    /**
     * Also spared by non-forced kills; it is pushed as a self-start whitelist only when
     * CtaPermissions.isCtaPermission() is true.
     */
    private final Set<String> appWhiteListAfterLauncher;

    /**
     * Lazy cache filled on the first getInputMethodPackages call and never refreshed afterwards.
     */
    private List<String> inputMethodPackages;
    private ChargePlayCallback chargePlayCallback;
    private GoHomeCallback goHomeCallback;

    /**
     * Runs once, when Instance is first touched, so every set below is ready before any public
     * method runs.
     */
    ForbidListener() {
        selfTestList = SetUtil.setOf(
                "com.brirevan.autotestforwatch",
                "com.autosense",
                "com.cghs.stresstest",
                "com.brirevan.scenepower",
                "com.brirevan.scenepower.test",
                "com.brirevan.telewatch",
                "com.brirevan.telewatch.test",
                "com.brirevan.selftest",
                "com.brirevan.perftool",
                "com.brirevan.mmitest"
        );
        appWhiteList.add("com.brirevan.dialstore");
        appWhiteList.addAll(selfTestList);
        // 白名单，不杀
        appWhiteList.add("com.baidu.input.xtcime");
        appWhiteList.add("com.sogou.ime.wear");
        appWhiteList.add("com.eebbk.leakreporter");
        appWhiteList.add("com.brirevan.setting");
        appWhiteList.add("com.brirevan.xtcdialer");
        appWhiteList.add("com.android.dialer");
        appWhiteList.add("org.simalliance.openmobileapi.service");
        appWhiteList.add("com.brirevan.message");
        appWhiteList.add("com.baidu.xtc.pan");
        appWhiteList.add("com.brirevan.sport");
        appWhiteList.add("com.brirevan.datacenter");
        appWhiteList.add("com.brirevan.videochat");
        appWhiteList.add("com.brirevan.devicemanager");
        appWhiteList.add("com.brirevan.theme");
        appWhiteList.add("com.brirevan.timemanager");
        appWhiteList.add("com.brirevan.xws");
        appWhiteList.add("com.brirevan.navi.ordinary");
        appWhiteList.add("com.baicizhan.watch");

        // 非强制时只杀后台进程的应用
        appWhiteListKillBackground = new HashSet<>();
        appWhiteListKillBackground.add("com.brirevan.thirdappmanager");
        appWhiteListKillBackground.add("com.brirevan.personalitydress");
        appWhiteListKillBackground.add("com.brirevan.thirdnotice");
        appWhiteListKillBackground.add("com.brirevan.habit");
        appWhiteListKillBackground.add("com.brirevan.timememory");

        thirdAppWhiteList = new HashSet<>();
        thirdAppWhiteList.add("com.brirevan.weather");
        thirdAppWhiteList.add("com.brirevan.camera.app");
        thirdAppWhiteList.add("com.brirevan.intelligentIdentify");
        thirdAppWhiteList.add("com.brirevan.intelligenttranslate");
        thirdAppWhiteList.add("com.brirevan.weichat");
        thirdAppWhiteList.add("com.brirevan.moment");
        thirdAppWhiteList.add("com.brirevan.motion");
        thirdAppWhiteList.add("com.brirevan.grade");

        appWhiteListAfterLauncher = new HashSet<>();
        appWhiteListAfterLauncher.add("com.brirevan.systemupdate_i11");
        appWhiteListAfterLauncher.add("com.baidu.input.xtcime");
        appWhiteListAfterLauncher.add("com.brirevan.systemagent");
        appWhiteListAfterLauncher.add("com.mobiletools.systemhelper");
        appWhiteListAfterLauncher.add("com.sprd.dm.mbselfreg");
        appWhiteListAfterLauncher.add("com.brirevan.videochat");
        appWhiteListAfterLauncher.add("com.brirevan.thirdappmanager");
        appWhiteListAfterLauncher.add("com.baidu.xtc.pan");
        appWhiteListAfterLauncher.add("com.brirevan.workplan");
        appWhiteListAfterLauncher.add("com.brirevan.alarmclock");
        appWhiteListAfterLauncher.add("com.brirevan.vlog");
        appWhiteListAfterLauncher.add("com.netease.xtc.cloudmusic");
        appWhiteListAfterLauncher.add("com.baidu.voicesearch");
        appWhiteListAfterLauncher.add("com.sisensing.wear");
        appWhiteListAfterLauncher.add("com.brirevan.cardpack");
        appWhiteListAfterLauncher.add("com.brirevan.appupdate");

        // Adding these makes findKillPackage reject them in non-forced mode, so killAppActual
        // falls through to findKillBackgroundPackage; without this line they would be
        // force-stopped.
        appWhiteListAfterLauncher.addAll(appWhiteListKillBackground);
    }

    /**
     * 统一处理的杀后台逻辑
     *
     * @param isFromCharge 是否来自充电播放
     * @param isForce      是否强制kill
     * @param context      context
     */
    public void onForbid(Context context, boolean isForce, boolean isFromCharge) {
        // Home state is sampled before killing; if home is already in front, or activityState was
        // never set, no navigation follows the kill.
        boolean isGoingHome = isHomeForeground();
        // 是否杀过进程
        if (killAppsIfNeeded(context, isForce, isFromCharge) && !isGoingHome) {
            // 杀掉一些进程后才返回Launcher
            backToLauncher(context);
        }
    }

    /**
     * 统一处理的杀后台逻辑
     *
     * @param packageName 要杀的包名
     * @param context     context
     */
    public void onForbid(Context context, String packageName) {
        // A null or empty name returns before any system service is touched.
        if (TextUtils.isEmpty(packageName)) return;
        boolean isHomeForeground = isHomeForeground();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            Logger.e(TAG, "onForbid am == null");
            return;
        }

        ActivityManagerEx amEx = new ActivityManagerEx(am);
        am.getRunningAppProcesses();
        // A process may host several packages in pkgList, so each entry is compared against the
        // target.
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            String[] pkgList = processInfo.pkgList;
            if (pkgList == null || pkgList.length == 0) {
                Logger.d(TAG, "killAppActual pkgList == null || pkgList.length == 0");
                continue;
            }
            for (String pkg : pkgList) {
                // A match force-stops the whole package, then returns to the launcher unless home
                // was in front when the method began.
                if (Objects.equals(pkg, packageName)) {
                    amEx.forceStopPackage(packageName);
                    if (!isHomeForeground) {
                        backToLauncher(context);
                    }
                }
            }
        }
    }

    /**
     * @param context
     * @param packageName
     * @param isFromCharge
     * @return true 杀掉了，false没杀
     */
    public boolean killApp(Context context, String packageName, boolean isFromCharge) {
        boolean result = false;
        // Reuses the non-forced filter with a one-element array, so an empty result means the
        // package is system-prefixed, is the launcher itself, or sits in a whitelist. Example:
        // "com.brirevan.setting" is in appWhiteList, so the result is "" and false comes back.
        // With isFromCharge set, a charge-play package is also spared and is reported to
        // chargePlayCallback as a side effect.
        if (TextUtils.isEmpty(findKillPackage(new String[]{packageName}, false, isFromCharge))) {
            Logger.i(TAG, "killApp:白名单,不杀,packageName=" + packageName);
            return result;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return result;

        ActivityManagerEx activityManagerEx = new ActivityManagerEx(activityManager);
        for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
            String[] pkgList = processInfo.pkgList;
            if (pkgList == null || pkgList.length == 0) {
                continue;
            }
            for (String pkg : pkgList) {
                if (Objects.equals(pkg, packageName)) {
                    Logger.i(TAG, "killApp:packageName=" + packageName);
                    activityManagerEx.forceStopPackage(packageName);
                    // True once any running process listed the package; if nothing running
                    // matched, false is returned even though the package passed the filter.
                    result = true;
                }
            }
        }
        return result;
    }

    // 测试场景的APP
    public boolean isSelfTestApp(String packageName) {
        return selfTestList.contains(packageName);
    }

    private boolean isHomeForeground() {
        boolean goingHome;
        // An enabled toggle means the home screen is in front.
        if (activityState != null) {
            goingHome = activityState.isEnabled();
        } else {
            // Defaults to true, so callers skip the return to the launcher while no state has been
            // supplied.
            goingHome = true;
            Logger.e(TAG, "isHomeForeground activityState == null");
        }
        return goingHome;
    }

    /*************************************** For Kill APP **********************************************/

    public void setActivityState(Toggleable activityState) {
        this.activityState = activityState;
    }

    /**
     * Returns whether killAppActual acted on at least one process; without an ActivityManager
     * nothing is killed and false comes back.
     */
    private boolean killAppsIfNeeded(Context context, boolean isForce, boolean isFromCharge) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            Logger.e(TAG, "onForbid am == null");
            return false;
        }

        return killAppActual(am, isForce, isFromCharge);
    }

    private void backToLauncher(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            int callState = tm.getCallState();
            Logger.v(TAG, "backToLauncher callState=" + callState);
            // Navigation happens only when no call is ringing or active, so a kill during a call
            // leaves the call screen in place.
            if (callState == TelephonyManager.CALL_STATE_IDLE) {
                // A registered GoHomeCallback fully replaces the default home intent.
                if (goHomeCallback == null) {
                    goHome(context);
                } else {
                    goHomeCallback.onGoHome();
                }
            }
        } else {
            Logger.e(TAG, "backToLauncher TelephonyManager == null");
        }
    }

    public void goHome(Context context) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is required because the context passed in may not be an Activity, and Android
        // rejects such starts without it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * 遍历运行中的进程并杀掉需要杀的应用
     *
     * @param isFromCharge 是否来自充电播放
     * @param isForce      是否强制kill
     * @param am           ActivityManager
     */
    private boolean killAppActual(ActivityManager am, boolean isForce, boolean isFromCharge) {
        Logger.d("mChargePlay", "killAppActual is from charge = " + isFromCharge);
        boolean result = false;
        ActivityManagerEx manager = new ActivityManagerEx(am);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            String[] pkgList = processInfo.pkgList;
            if (pkgList == null || pkgList.length == 0) {
                Logger.d(TAG, "killAppActual pkgList == null || pkgList.length == 0");
                continue;
            }
            // A force-stop candidate takes precedence; only when none exists is a background-only
            // candidate looked for. Example: in non-forced mode a process listing only
            // "com.brirevan.habit" yields "" here, then the habit package from
            // findKillBackgroundPackage, so only its background processes are killed.
            String killPkgName = findKillPackage(pkgList, isForce, isFromCharge);
            if (!killPkgName.isEmpty()) {
                manager.forceStopPackage(killPkgName);
            } else {
                killPkgName = findKillBackgroundPackage(pkgList, isForce);
                if (!killPkgName.isEmpty()) {
                    Logger.v(TAG, "killAppActual killBackgroundProcesses " + killPkgName);
                    am.killBackgroundProcesses(killPkgName);
                } else {
                    // Processes with no candidate are skipped, so result stays false unless
                    // something was actually stopped or killed.
                    continue;
                }
            }
            // Set once per process that was acted on; one hit is enough for onForbid to return to
            // the launcher.
            result = true;
        }
        return result;
    }

    /**
     * 查找需要杀Background Process的名字
     *
     * @param pkgs    列表
     * @param isForce 是否强制kill
     * @return String 包名
     */
    private String findKillBackgroundPackage(String[] pkgs, boolean isForce) {
        String killPackageName = "";
        // Forced mode never takes this path, because the forced filter in findKillPackage ignores
        // every whitelist and already returns these packages.
        if (!isForce) {
            for (String pkg : pkgs) {
                if (appWhiteListKillBackground.contains(pkg)) {
                    killPackageName = pkg;
                    break;
                }
            }
        }
        return killPackageName;
    }

    /**
     * 查找需要杀后台的名字
     *
     * @param pkgs         列表
     * @param isForce      是否强制kill
     * @param isFromCharge 是否来自充电播放
     * @return String 包名
     */
    private String findKillPackage(String[] pkgs, boolean isForce, boolean isFromCharge) {
        String killPackageName = "";
        // The first package in the process that passes the filter wins and the loop breaks, so at
        // most one package per process is named.
        for (String pkg : pkgs) {
            // Forced mode excludes only platform and vendor prefixes, the fixed codeaurora names
            // and the launcher itself; no whitelist is consulted.
            if (isForce) {
                // 强杀：跳过系统包和本应用
                if (!pkg.startsWith("android") && !pkg.startsWith("com.android") && !pkg.startsWith("com.qti")
                        && !pkg.startsWith("com.qualcomm") && !pkg.startsWith("com.sprd") && !pkg.startsWith("com.spreadtrum")
                        && !pkg.startsWith("com.spreadst") && !pkg.equals("org.codeaurora.ims") && !pkg.equals("org.codeaurora.bluetooth")
                        && !pkg.equals("com.brirevan.i3launcher")) {
                    killPackageName = pkg;
                    Logger.v(TAG, "killPackageName=" + killPackageName);
                    break;
                }
            } else {
                // Non-forced mode also spares the migration package and all three whitelists, and
                // it spares charge-play packages only when the request comes from charge play.
                if (!pkg.startsWith("android") && !pkg.startsWith("com.android") && !pkg.startsWith("com.qti")
                        && !pkg.startsWith("com.qualcomm") && !pkg.startsWith("com.sprd") && !pkg.startsWith("com.spreadtrum")
                        && !pkg.startsWith("com.spreadst") && !pkg.equals("org.codeaurora.ims") && !pkg.equals("org.codeaurora.bluetooth")
                        && !pkg.equals("com.brirevan.i3launcher") && !pkg.equals("com.brirevan.migration")
                        && !appWhiteList.contains(pkg) && !thirdAppWhiteList.contains(pkg) && !appWhiteListAfterLauncher.contains(pkg)
                        && (!isFromCharge || !chargerPlayList.contains(pkg))) {
                    killPackageName = pkg;
                    Logger.v(TAG, "killPackageName=" + killPackageName);
                    break;
                }
                // Reached only for packages that failed the kill check; a charge-play package
                // listed after the chosen kill candidate is never reported, because of the break.
                if (isFromCharge && chargerPlayList.contains(pkg)) {
                    // 充电播放的应用交给回调处理
                    if (chargePlayCallback != null) {
                        chargePlayCallback.onChargePlayApp(pkg);
                    }
                }
            }

        }
        // An empty string means nothing to kill; callers test it with isEmpty.
        return killPackageName;
    }

    /**
     * 设置自启动白名单
     *
     * @param context
     */
    public void setWhiteList(Context context) {
        // Version-one devices use the permission manager, and any exception there drops to the
        // fallback; other devices go straight to the fallback.
        if (CtaPermissions.isCtaVersionOne()) {
            try {
                // The list holds appWhiteList, plus appWhiteListAfterLauncher when CTA permission
                // holds; the chat permission is updated only in that case.
                List<String> list = new ArrayList<>(appWhiteList);
                if (CtaPermissions.isCtaPermission()) {
                    list.addAll(appWhiteListAfterLauncher);
                    IMWatch.getInstance(context).setWeiChatPermissionEnable(context, isWeiChatInWhiteList(context));
                }
                AppPermissionManager.getInstance(context).setWhiteList(context, list);

            } catch (Exception e) {
                Logger.e(TAG, "setWhiteList error: ", e);
                applyWhiteListFallback(context);
            }
        } else {
            applyWhiteListFallback(context);
        }

        // Sent on every call, whichever route ran and whether or not it failed.
        context.sendBroadcast(new Intent("com.brirevan.launcher.action.CHARGER_PLAY_INIT"));
    }

    public void setAppWhiteListAfterLauncher(Context context) {
        if (CtaPermissions.isCtaPermission()) {
            // A false result from the permission manager ends the method with no chat permission
            // update and no fallback.
            if (!AppPermissionManager.getInstance(context).setWhiteList(context, new ArrayList<String>(appWhiteListAfterLauncher))) {
                return;
            }
            try {
                IMWatch.getInstance(context).setWeiChatPermissionEnable(context, isWeiChatInWhiteList(context));
            } catch (Exception e) {
                // The fallback runs only when the chat permission update throws.
                applyWhiteListFallback(context);
            }
        }
    }

    public void setChargePlayCallback(ChargePlayCallback callback) {
        this.chargePlayCallback = callback;
    }

    public interface ChargePlayCallback {
        void onChargePlayApp(String packageName);
    }

    public interface GoHomeCallback {
        void onGoHome();
    }

    public void setChargePlayAppList(List<String> list) {
        // The list must not be null, because size() is called on it before anything else.
        Logger.i("mChargePlay", "setChargePlayAppSize: " + list.size());
        // Replaces the previous contents rather than merging, so an empty list clears every
        // charge-play exemption.
        chargerPlayList.clear();
        if (!list.isEmpty()) {
            chargerPlayList.addAll(list);
        }
    }

    /**
     * 判断微聊是否在白名单内或已确认隐私声明
     */
    private static boolean isWeiChatInWhiteList(Context context) {
        boolean isWeiChatConfirmPrivacy = SharedManager.getInstance(context.getApplicationContext()).getBoolean(WEICHAT_DECLARE_KEY, false);
        boolean isWeiChatInWhiteList = AppPermissionManager.getInstance(context).isWhiteListed(context, "com.brirevan.weichat");
        Logger.v(TAG, "isWeiChatInWhiteList:" + isWeiChatInWhiteList + "isWeiChatConfirmPrivacy " + isWeiChatConfirmPrivacy);
        // Either a stored privacy confirmation or whitelisting by the permission manager is enough
        // to enable chat.
        return isWeiChatInWhiteList || isWeiChatConfirmPrivacy;
    }

    private void applyWhiteListFallback(Context context) {
        // If this update fails, the third-app packages are merged into appWhiteList and stay there
        // for later setWhiteList calls and kill filtering.
        boolean updateResult = DeviceInfo6.updateSelfstartWhiteList("I28");
        if (!updateResult) {
            appWhiteList.addAll(thirdAppWhiteList);
        }

        // appWhiteList is always applied; appWhiteListAfterLauncher is applied only under CTA
        // permission.
        boolean setWhiteList = checkAndSetWhiteList2(context, appWhiteList);
        boolean setWhiteListNew = false;
        if (CtaPermissions.isCtaPermission()) {
            setWhiteListNew = checkAndSetWhiteList2(context, appWhiteListAfterLauncher);
        }

        // A single self-start change broadcast is sent when either pass enabled at least one
        // package.
        if (setWhiteList || setWhiteListNew) {
            SelfStartUtils.sendSelfstartChangeBroadcast(context);
        }
    }

    /**
     * 设置指定应用自启动
     */
    public boolean setWhitePackageName(Context context, String packageName) {
        // Only third-app whitelist packages are accepted; any other name returns false untouched.
        if (!thirdAppWhiteList.contains(packageName)) {
            return false;
        }

        // Returns true only when the flag flips from disabled to enabled; an already enabled
        // package gives false.
        boolean isWhiteApp = AppConfigStore.isAppConfigEnabled(context, packageName, false);

        if (!isWhiteApp) {
            Logger.v(TAG, "setWhitePackageName true:" + packageName);
            AppConfigStore.setAppConfigEnabled(context, packageName, true);
            return true;
        }
        return false;
    }

    private static boolean checkAndSetWhiteList2(Context context, Set<String> appWhiteList) {
        boolean ret = false;
        boolean haveWeiChatPermission = false;
        // Enables every package whose flag is off; ret becomes true if at least one flag changed.
        for (String pkg : appWhiteList) {
            boolean isWhiteApp = AppConfigStore.isAppConfigEnabled(context, pkg, false);
            if ("com.brirevan.weichat".equals(pkg)) {
                haveWeiChatPermission = true;
            }
            if (!isWhiteApp) {
                AppConfigStore.setAppConfigEnabled(context, pkg, true);
                ret = true;
            }
        }
        // Chat already enabled by an earlier call counts, even when it is not in the set passed
        // this time.
        if (AppConfigStore.isAppConfigEnabled(context, "com.brirevan.weichat", false)) {
            haveWeiChatPermission = true;
        }
        // Runs on every call, whether or not any flag changed.
        updateSelfstartWhiteList(context, appWhiteList);
        IMWatch.getInstance(context).setWeiChatPermissionEnable(context,
                isWeiChatInWhiteList(context) || haveWeiChatPermission);
        Logger.i(TAG, "checkAndSetWhiteList() called with: appWhiteList = [" + appWhiteList + "] returned: " + ret + "haveWeiChatPermission:" + haveWeiChatPermission);

        return ret;
    }

    private static void updateSelfstartWhiteList(Context context, Set<String> appWhiteList) {
        try {
            // If the service is missing, the exception ends the loop and the remaining packages
            // are not updated.
            for (String pkg : appWhiteList) {
                XtcAuthManagerEx.getInstance(context).setSelfstartWhiteList(pkg, true);
            }
        } catch (NoSuchServiceException e) {
            Logger.e(TAG, "updateNewWhiteList error", e);
        }
    }

    /**
     * 获取应用是否自启动状态
     */
    public boolean checkWhiteList(Context context, String packageName) {
        // Uses the same membership gate as setWhitePackageName; for accepted packages the stored
        // flag decides the result.
        if (!thirdAppWhiteList.contains(packageName)) {
            return false;
        }

        boolean isWhiteApp = AppConfigStore.isAppConfigEnabled(context, packageName, false);

        if (isWhiteApp) {
            return true;
        } else {
            return false;
        }
    }


    public void setGoHomeCallback(GoHomeCallback goHomeCallback) {
        this.goHomeCallback = goHomeCallback;
    }

    /**
     * 将指定应用加入白名单并设置自启动
     */
    public static boolean setWhitePackageNameNew(Context context, String packageName) {
        // Shorthand that always enables.
        return setWhitePackageNameNew(context, packageName, true);
    }

    public static boolean setWhitePackageNameNew(Context context, String packageName, boolean enable) {
        // A successful permission-manager call on version-one devices ends here. Otherwise
        // setWhitePackageName records an enabled flag, for third-app whitelist packages only, and
        // the result comes from SelfStartUtils.
        if (CtaPermissions.isCtaVersionOne() && AppPermissionManager.getInstance(context).setSelfStart(context, packageName, enable)) {
            return true;
        }
        Instance.setWhitePackageName(context, packageName);
        return SelfStartUtils.setSelfstartWhiteList2(context, packageName, enable);
    }

    /**
     * 获取已启用的输入法包名
     */
    public List<String> getInputMethodPackages(Context context) {
        // The first computed list is returned on every later call, whatever context is passed.
        if (inputMethodPackages != null) {
            return inputMethodPackages;
        }
        inputMethodPackages = new ArrayList<>();
        InputMethodManager inputMethodManager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        List<InputMethodInfo> inputMethodInfoList = inputMethodManager.getEnabledInputMethodList();
        ComponentName componentName;
        for (InputMethodInfo inputMethodInfo : inputMethodInfoList) {
            // Null entries and entries without a component are skipped, and so are empty package
            // names below.
            if (inputMethodInfo == null || inputMethodInfo.getComponent() == null) {
                continue;
            }
            componentName = inputMethodInfo.getComponent();
            if (!TextUtils.isEmpty(componentName.getPackageName())) {
                inputMethodPackages.add(componentName.getPackageName());
            }
        }
        Logger.v(TAG, "inputMethodPackages : " + inputMethodPackages);
        return inputMethodPackages;
    }

}
