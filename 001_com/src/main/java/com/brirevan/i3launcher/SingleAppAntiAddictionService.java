/*
 * Enforces a daily per-app time limit. isSingleAppLimited totals today's used time for a config,
 * adds background-play and ongoing time when module switch 3475 is on and the config opts in, and
 * compares the sum with the limit in minutes times 60. When asked to act, it schedules a
 * force-stop, sends a reminder, shows a limit overlay and records the package as limited.
 * checkForegroundApp runs the acting check on the foreground app and a silent check on each other
 * running process, stopping those over their limit.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.brirevan.antiaddiction.anti.bean.SingleAppBean;
import com.brirevan.api.antiaddiction.bean.AppDuration;
import com.brirevan.api.antiaddiction.bean.DbAntiAddictionConfig;
import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;
import com.brirevan.ultraframework.app.ActivityManagerEx;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SingleAppAntiAddictionService implements SingleAppHandler {
    private static final String TAG = "[ANTI_ADD]SingleAppAntiAddServe";
    private final Context context;

    /**
     * Cached state of module switch 3475, read at construction and re-read by the registered
     * listener. It gates the background-play and ongoing time terms.
     */
    private boolean singleAppSwitchOn;

    /**
     * Holds one bean per package name concatenated with alias. A bean that reports its limit is
     * released and removed, so the next event for that key creates a fresh one.
     */
    private final HashMap<String, SingleAppBean> singleAppBeans = new HashMap<>();

    public SingleAppAntiAddictionService(Context context) {
        this.context = context;
        singleAppSwitchOn = AntiAddictionUtil.isAntiTertiarySwitchEnabled(context);
        // 3475: id of the module switch watched here
        SingletonRegistry.get(ModuleSwitchManager.class).registerModules(new int[]{3475}, moduleSwitch -> onModuleSwitchChanged(context, moduleSwitch));
    }

    /**
     * Null switches and other module ids are ignored. The state is re-read through
     * AntiAddictionUtil rather than taken from moduleSwitch.
     */
    private void onModuleSwitchChanged(Context context, DbModuleSwitch moduleSwitch) {
        if (moduleSwitch == null) {
            return;
        }
        if (moduleSwitch.getModule() == 3475) {
            Logger.info(TAG, "onModuleSwitchChanged  " + moduleSwitch.getDisplay());
            singleAppSwitchOn = AntiAddictionUtil.isAntiTertiarySwitchEnabled(context);
        }
    }

    /**
     * configVO must not be null, since its single-limit flag is read without a check. Keys
     * concatenate package and alias: package p with alias a gives "pa", and a null alias gives
     * "pnull". Returns true only when the bean reports the limit.
     */
    public boolean handleAppDuration(int state, AppDuration appDuration, DbAntiAddictionConfig configVO) {
        if (appDuration == null) {
            return false;
        }
        if (!configVO.getIsSingleLimit()) {
            return false;
        }
        String singleKeyName = appDuration.getPackageName() + appDuration.getPackageAlias();
        SingleAppBean bean = singleAppBeans.get(singleKeyName);
        if (bean == null) {
            bean = new SingleAppBean(appDuration, context);
            singleAppBeans.put(singleKeyName, bean);
            Logger.info(TAG, "mSingleAppBeans add : " + singleAppBeans.keySet());
        }
        boolean upToDuration = bean.handleAntiAddictionDuration(state, appDuration, configVO);
        if (upToDuration) {
            SingleAppBean bean1 = singleAppBeans.get(singleKeyName);
            if (bean1 != null) {
                bean1.release();
            }
            singleAppBeans.remove(singleKeyName);
            Logger.info(TAG, "mSingleAppBeans removed : " + singleAppBeans.keySet());
            return true;
        }
        return false;
    }

    /**
     * Returns false for a null config, for single limit turned off, or for a limit of zero or
     * less. For example, 60 minutes gives 3,600; used 3,000 plus background 500 plus ongoing 200
     * makes 3,700, which is not below 3,600, so the app is limited. The flag only decides whether
     * the limit actions run; the result is the same either way.
     */
    @Override
    public boolean isSingleAppLimited(DbAntiAddictionConfig configVO, boolean upToDuration) {
        if (configVO == null) {
            return false;
        }
        if (!configVO.getIsSingleLimit()) {
            return false;
        }
        if (configVO.getSingleLimitDuration() <= 0) {
            return false;
        }
        final long singleAppLimit = configVO.getSingleLimitDuration() * 60L;
        long usedTime = AppTimeRepository.getInstance(context).getUsedTimeFusion(context, configVO.getPackageAlias(),
                configVO.isMulti(), configVO.getPackageName(), AntiAddictionUtil.getCurrentDateString());
        long bgPlayTime = (singleAppSwitchOn && configVO.isBgPlayApp()) ? AppTimeRepository.getInstance(context).getBgUsedTimeFusion(context, configVO.getPackageAlias(), configVO.isMulti(),
                configVO.getPackageName(), AntiAddictionUtil.getCurrentDateString()) : 0;
        long otherAppTime = (singleAppSwitchOn && configVO.isOtherApp()) ? AppTimeRepository.getInstance(context).getOngoingUsedTime(context, configVO.getPackageAlias(), configVO.isMulti(),
                configVO.getPackageName(), AntiAddictionUtil.getCurrentDateString()) : 0;
        long totalTime = usedTime + bgPlayTime + otherAppTime;
        if (totalTime > 0) {
            Logger.info(TAG, String.format("isLimited:%s-%s-%s(%s-%s-%s)", configVO.getPackageName(), singleAppLimit, totalTime, usedTime, bgPlayTime, otherAppTime));
        }
        if (totalTime < singleAppLimit) {
            return false;
        }
        if (upToDuration) {
            onSingleLimitReached(configVO);
        }
        return true;
    }

    /**
     * A multi config records the package name plus the class name looked up by alias in the second
     * setLimitedPackages argument. Otherwise the plain package name goes in the first argument,
     * and the unused argument is null.
     */
    private void onSingleLimitReached(DbAntiAddictionConfig configVO) {
        Logger.info(TAG, "upToDuration : " + configVO);
        // The force-stop runs 200 ms later on the main thread. The message and overlay are issued
        // right away.
        RxUtils.runAfterBackground(() -> forceStopApp(configVO), 200L);
        String remind = String.format(context.getResources().getString(ResourceIds.string.single_anti_addiction_remind), configVO.getName(), configVO.getSingleLimitDuration() + "");
        DeviceModuleManager.getInstance().getMessageSender().sendMessage(context, remind, "000003");
        AntiAddictionUtil.showSingleAntiAddictionLayout(context, configVO.getName(), String.valueOf(configVO.getSingleLimitDuration()));
        Set<String> packageNames = new HashSet<>();
        boolean isMulti = configVO.isMulti();
        if (isMulti) {
            packageNames.add(configVO.getPackageName() + AppFusionManager2.getInstance(context).getClassNameByAlias(configVO.getPackageAlias()));
        } else {
            packageNames.add(configVO.getPackageName());
        }
        AppFusionManager.getInstance(context).setLimitedPackages(isMulti ? null : packageNames, isMulti ? packageNames : null);
    }

    /**
     * Stops by package name, ignoring the alias. A null ActivityManager skips the stop.
     */
    private void forceStopApp(DbAntiAddictionConfig configVO) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManagerEx amEx = new ActivityManagerEx(am);
            amEx.forceStopPackage(configVO.getPackageName());
        }
    }

    /**
     * An exception in the foreground check is logged and the process scan still runs. The scan
     * skips empty names and those starting with com.brirevan.i3launcher or com.android, looks each
     * one up as a non-multi package, and force-stops limited ones without a reminder or overlay.
     */
    @Override
    public void checkForegroundApp() {
        Logger.info(TAG, "handleTopActivityDuration ");
        try {
            String packageName = ForegroundAppUtils.getForegroundPackage(context);
            String className = AntiAddictionUtil.getTopActivityClassName(context);
            DbAntiAddictionConfig configVo = AntiAddictionConfigRepository.getInstance(context).findConfig(packageName, className);
            Logger.info(TAG, "frontPackageName:" + packageName);
            isSingleAppLimited(configVo, true);
        } catch (Exception e) {
            Logger.warning(TAG, "", e);
        }
        List<String> runningApps = AntiAddictionUtil.getRunningProcessNames(context);
        Logger.info(TAG, "runningApps:" + runningApps);
        if (CollectionUtils2.isEmpty(runningApps)) {
            return;
        }
        for (String runningPackageName : runningApps) {
            if (TextUtils.isEmpty(runningPackageName)
                    || runningPackageName.startsWith("com.brirevan.i3launcher")
                    || runningPackageName.startsWith("com.android")) {
                continue;
            }
            DbAntiAddictionConfig configVo = AntiAddictionConfigRepository.getInstance(context).getCachedConfig(runningPackageName, false, null);
            if (isSingleAppLimited(configVo, false)) {
                AntiAddictionUtil.forceStopPackage(context, runningPackageName);
            }
        }
    }

    @Override
    public void onScreenOn() {
    }

    @Override
    public void onScreenOff() {
    }
}
