/*
 * Enforces one app's daily usage limit. The constructor derives a foreground and a background
 * broadcast action unique to the package and alias and registers a receiver for both; release
 * unregisters it. handleAntiAddictionDuration stores the latest config in mConfig, reads the event
 * code and status bits, then cancels alarms, arms one through AntiAddictionAlarms for when the
 * remaining quota runs out, or enforces at once. upToDuration enforces by force-stopping the
 * package, sending and showing a reminder and marking it limited; a fired alarm reaches the
 * receiver, which enforces with mConfig.
 */
package com.brirevan.antiaddiction.anti.bean;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.brirevan.api.antiaddiction.bean.AppDuration;
import com.brirevan.api.antiaddiction.bean.DbAntiAddictionConfig;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.AppFusionManager;
import com.brirevan.i3launcher.ResourceIds;
import com.brirevan.i3launcher.AntiAddictionAlarms;
import com.brirevan.i3launcher.AntiAddictionUtil;
import com.brirevan.i3launcher.AppFusionManager2;
import com.brirevan.i3launcher.AppTimeRepository;
import com.brirevan.i3launcher.DeviceModuleManager;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.ModuleSwitchManager;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PermissionNames;
import com.brirevan.ultraframework.app.ActivityManagerEx;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SingleAppBean {

    private static final String TAG = "[ANTI_ADD]SingleAppAntiAddServe";

    /**
     * Prefixes for the per-app alarm actions; the receiver tells front from background by which
     * prefix the fired action starts with.
     */
    public final static String SYSTEM_ALARM_SINGLE_ANTI_ADDICTION_FRONT_ACTION = "com.brirevan.initservice.action.ANTI_SINGLE_ADDICTION_FRONT_";
    public final static String SYSTEM_ALARM_SINGLE_ANTI_ADDICTION_BG_ACTION = "com.brirevan.initservice.action.ANTI_SINGLE_ADDICTION_BG_";
    private final Context mContext;

    private final String mFrontAlarmStr;

    private final String mbgAlarmStr;


    private final String mPackageName;

    /**
     * Latest config passed to handleAntiAddictionDuration; the receiver ignores alarms until it is
     * set.
     */
    private DbAntiAddictionConfig mConfig;


    /**
     * Whether background-play and ongoing time count toward the limit, refreshed when module 3475
     * changes. When false, setBgAlarm arms nothing, and isLimited and setFrontAlarm count
     * foreground time only.
     */
    private boolean supportBgSwitch;

    public SingleAppBean(AppDuration appDuration, Context context) {
        mContext = context;
        mPackageName = appDuration.getPackageName();

        supportBgSwitch = AntiAddictionUtil.isAntiTertiarySwitchEnabled(context);


        // Registers for module 3475 only; the callback ignores a null change and checks the module
        // number again before re-reading the switch.
        SingletonRegistry.get(ModuleSwitchManager.class).addModuleSwitchListener(new int[]{3475}, moduleSwitch -> {
            if (moduleSwitch == null) {
                return;
            }
            if (moduleSwitch.getModule() == 3475) {
                Logger.info(TAG, "onModuleSwitchChanged  " + moduleSwitch.getDisplay());
                supportBgSwitch = AntiAddictionUtil.isAntiTertiarySwitchEnabled(context);
            }
        });


        String alias = appDuration.getPackageAlias();

        // Package com.example.app with alias x becomes
        // ...ANTI_SINGLE_ADDICTION_FRONT_COM_EXAMPLE_APP_X; replaceAll takes a regex, hence the
        // escaped dot. Without an alias the suffix is left off, so each package and alias pair
        // gets its own action.
        String frontIntentStr = SYSTEM_ALARM_SINGLE_ANTI_ADDICTION_FRONT_ACTION + appDuration.getPackageName().toUpperCase().replaceAll("\\.", "_");
        frontIntentStr += TextUtils.isEmpty(alias) ? "" : "_" + alias.toUpperCase();
        mFrontAlarmStr = frontIntentStr;

        // Same derivation with the background prefix, so the two actions differ only in FRONT_
        // versus BG_.
        String bgIntentStr = SYSTEM_ALARM_SINGLE_ANTI_ADDICTION_BG_ACTION + appDuration.getPackageName().toUpperCase().replaceAll("\\.", "_");
        bgIntentStr += TextUtils.isEmpty(alias) ? "" : "_" + alias.toUpperCase();
        mbgAlarmStr = bgIntentStr;

        Logger.info(TAG, "new SingleAppBean : " + frontIntentStr + " - " + bgIntentStr);

        // Both actions go to the same receiver, which branches on the action it gets.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(mFrontAlarmStr);
        intentFilter.addAction(mbgAlarmStr);

        // From Android 13 the receiver must declare export state. Not exported means only
        // broadcasts from this app or the system reach it; below 13 the sender must hold the
        // launcher's signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(broadcastReceiver, intentFilter,
                    PermissionNames.Permissions.INTERNAL_BROADCAST_PERMISSION, null);
        }

    }

    /**
     * Reacts to one usage event and returns true only when the limit was enforced through the
     * isLimited check in cases 1, 4 or 11; the alarm helpers may also enforce at once, but the
     * result is then still false. Unknown codes fall through to false with mConfig still updated.
     */
    public boolean handleAntiAddictionDuration(int limitType, AppDuration appDuration, DbAntiAddictionConfig globalData) {

        // Stored first, so a later alarm is handled with the config from the most recent event.
        mConfig = globalData;

        boolean isPlayBackendApp = globalData.isBgPlayApp();
        boolean isOtherBackendApp = globalData.isOtherApp();

        Logger.info(TAG, String.format(Locale.ROOT, "handleAntiAddictionDuration:%s-%s-%s-%s", limitType, appDuration.getPackageName(), isPlayBackendApp, isOtherBackendApp));

        // limitType 为 AppDuration 的事件类型编码
        switch (limitType) {
            // Code 6 clears both alarms, so nothing fires for this app until a later event arms
            // one again.
            case 6:
                cancelFrontAlarm();
                cancelBgAlarm();

                break;
            // Code 2: a background-play app still playing, or another background app still
            // ongoing, moves from the front alarm to the background alarm; otherwise only the
            // front alarm is cancelled.
            case 2:

                if (isPlayBackendApp) {
                    if (isInPlaying(appDuration)) {
                        cancelFrontAlarm();
                        setBgAlarm(globalData);
                        return false;
                    }
                }

                if (isOtherBackendApp) {
                    if (isOngoing(appDuration)) {
                        cancelFrontAlarm();
                        setBgAlarm(globalData);
                        return false;
                    }
                }

                cancelFrontAlarm();
                return false;
            // Codes 3 and 10 arm the background alarm for background-play and other background
            // apps respectively, unless the front status bit is still set.
            case 3:
                if (!isPlayBackendApp) {
                    return false;
                }

                if (isInFront(appDuration)) {
                    return false;
                }
                setBgAlarm(globalData);
                break;

            // Codes 4 and 11: if the background bit is set the background alarm is dropped;
            // otherwise the quota is checked and enforced right away.
            case 4:
                if (!isPlayBackendApp) {
                    return false;
                }
                if (isInBackground(appDuration)) {
                    cancelBgAlarm();
                    return false;
                }

                //如果用时到了，执行相关操作
                if (isLimited(globalData)) {
                    upToDuration(globalData);
                    return true;
                }
                break;
            case 10:
                if (!isOtherBackendApp) {
                    return false;
                }

                if (isInFront(appDuration)) {
                    return false;
                }
                setBgAlarm(globalData);
                break;

            case 11:
                if (!isOtherBackendApp) {
                    return false;
                }
                if (isInBackground(appDuration)) {
                    cancelBgAlarm();
                    return false;
                }

                //如果用时到了，执行相关操作
                if (isLimited(globalData)) {
                    upToDuration(globalData);
                    return true;
                }

                break;

            // Code 1 cancels the background alarm while playback or ongoing work is reported, arms
            // the front alarm when getStartFront is positive, then enforces if the quota is
            // already used.
            case 1:
                if (isPlayBackendApp) {
                    if (isInPlaying(appDuration)) {
                        cancelBgAlarm();
                    }
                }
                if (isOtherBackendApp) {
                    if (isOngoing(appDuration)) {
                        cancelBgAlarm();
                    }
                }

                //设置前台定时
                if (appDuration.getStartFront() > 0) {
                    setFrontAlarm(globalData);
                }

                //如果用时到了，执行相关操作
                if (isLimited(globalData)) {
                    upToDuration(globalData);
                    return true;
                }

                break;

        }


        return false;
    }

    /**
     * Enforces the limit: force-stop, a formatted reminder that is both sent as a message and
     * shown as a layout, then the package added to the limited set. A null config does nothing.
     */
    private void upToDuration(DbAntiAddictionConfig globalData) {
        if (globalData == null) {
            return;
        }

        Logger.info(TAG, "upToDuration:" + globalData);

        // 杀应用
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // With no ActivityManager the stop is skipped, but the reminder and the limited-set update
        // still run.
        if (am != null) {
            ActivityManagerEx activityManager = new ActivityManagerEx(am);
            activityManager.forceStopPackage(globalData.getPackageName());
        }

        // Fills the format string with the app name and the limit value, in minutes, as text.
        String hint = String.format(mContext.getResources().getString(ResourceIds.string.single_anti_addiction_remind),
                globalData.getName(),
                "" + globalData.getSingleLimitDuration());

        DeviceModuleManager.getInstance().getMessageSender().sendMessage(mContext, hint, "000003");

        AntiAddictionUtil.showSingleAntiAddictionLayout(mContext, globalData.getName(), String.valueOf(globalData.getSingleLimitDuration()));

        Set<String> packages = new HashSet<>();
        // Multi-instance apps are keyed by package name joined with no separator to the name
        // AppFusionManager2 resolves from the alias; other apps by package name alone.
        boolean isMulti = globalData.isMulti();
        if (isMulti) {
            String alias = globalData.getPackageAlias();
            String realPackageName = AppFusionManager2.getInstance(mContext).getClassNameByAlias(alias);
            packages.add(globalData.getPackageName() + realPackageName);
        } else {
            packages.add(globalData.getPackageName());
        }

        // Exactly one of the two sets is non-null: the first argument receives single-instance
        // packages, the second multi-instance ones.
        Set<String> stringSet = isMulti ? packages : null;
        Set<String> stringSet1 = isMulti ? null : packages;

        AppFusionManager.getInstance(mContext).updateLimitedPackages(stringSet1, stringSet);

    }

    /**
     * Reports whether today's counted time has reached the limit: limit minutes times 60 give
     * seconds, compared with foreground time plus, when supportBgSwitch is on, background-play and
     * ongoing time. A 30-minute limit is 1800 s, and 1500 + 200 + 100 = 1800 counts as limited
     * because the test is >=.
     */
    private boolean isLimited(DbAntiAddictionConfig globalData) {
        if (globalData == null) {
            return false;
        }

        // 不受限
        if (!globalData.getIsSingleLimit()) {
            return false;
        }

        // 设置值无效  <= 0
        if (globalData.getSingleLimitDuration() <= 0) {
            return false;
        }

        //定时闹铃是整个时长，没类别区分
        long curDuration = globalData.getSingleLimitDuration() * 60L;

        long bgUseTime = 0;
        long ongoingTime = 0;
        long dateTime = AppTimeRepository.getInstance(mContext)
                .getUsedTimeFusion(mContext, globalData.getPackageAlias(), globalData.isMulti(), globalData.getPackageName(), AntiAddictionUtil.getCurrentDateString());

        if (supportBgSwitch && globalData.isBgPlayApp()) {
            bgUseTime = AppTimeRepository.getInstance(mContext).getBgUsedTimeFusion(mContext,
                    globalData.getPackageAlias(),
                    globalData.isMulti(), globalData.getPackageName(), AntiAddictionUtil.getCurrentDateString());
        }

        if (supportBgSwitch && globalData.isOtherApp()) {
            ongoingTime = AppTimeRepository.getInstance(mContext)
                    .getOngoingUsedTime(mContext, globalData.getPackageAlias(), globalData.isMulti(), globalData.getPackageName(), AntiAddictionUtil.getCurrentDateString());
        }

        dateTime = dateTime + bgUseTime + ongoingTime;

        return dateTime >= curDuration;
    }

    /**
     * Arms the background alarm for the remaining quota, or enforces immediately when none is
     * left. Any earlier background alarm is cancelled first, even when nothing new is armed.
     */
    private void setBgAlarm(DbAntiAddictionConfig config) {
        cancelBgAlarm();

        // With background counting off this returns after the cancel above, leaving no background
        // alarm.
        if (!supportBgSwitch) {
            return;
        }

        // 设置值无效  <= 0
        if (config.getSingleLimitDuration() <= 0) {
            return;
        }

        // 闹铃
        long curDuration = config.getSingleLimitDuration() * 60L;
        long useTime = AppTimeRepository.getInstance(mContext)
                .getUsedTimeFusion(mContext, config.getPackageAlias(), config.isMulti(), config.getPackageName(), AntiAddictionUtil.getCurrentDateString());

        long bgUseTime = 0;
        long ongoingTime = 0;

        // supportBgSwitch is known true here, so only the app's own flags decide which extra time
        // is added.
        if (config.isBgPlayApp()) {
            bgUseTime = AppTimeRepository.getInstance(mContext).getBgUsedTimeFusion(mContext,
                    config.getPackageAlias(),
                    config.isMulti(), config.getPackageName(), AntiAddictionUtil.getCurrentDateString());
        }

        if (config.isOtherApp()) {
            ongoingTime = AppTimeRepository.getInstance(mContext)
                    .getOngoingUsedTime(mContext, config.getPackageAlias(), config.isMulti(), config.getPackageName(), AntiAddictionUtil.getCurrentDateString());
        }

        long cBgRealTime = useTime + bgUseTime + ongoingTime;

        if (cBgRealTime >= curDuration) {
            upToDuration(config);
        } else {
            // Remaining seconds times 1000 give the delay in milliseconds from now; a limit of
            // 1800 s with 1700 s used arms the alarm 100000 ms ahead.
            long bgAlarm = (curDuration - cBgRealTime) * 1000;
            AntiAddictionAlarms.setSingleAntiAddictionAlarm(mContext, mbgAlarmStr, System.currentTimeMillis() + bgAlarm);
            Logger.info(TAG, String.format(Locale.ROOT, "将在%ss后触发应用限额防沉迷闹钟(bgAlarm),%s-%ss-%ss(%ss-%ss-%ss)", bgAlarm / 1000, config.getPackageName(), curDuration, cBgRealTime, useTime, bgUseTime, ongoingTime));
        }
    }

    private void cancelBgAlarm() {
        Logger.info(TAG, mPackageName + " cancelBgAlarm");
        AntiAddictionAlarms.cancelSingleAntiAddictionAlarm(mContext, mbgAlarmStr);
    }

    /**
     * Arms the front alarm like setBgAlarm, but also needs a non-null config with the single limit
     * on, and counts background and ongoing time only when supportBgSwitch is true.
     */
    private void setFrontAlarm(DbAntiAddictionConfig config) {
        // Cancelled before the checks, so a disabled or zero limit leaves no front alarm behind.
        cancelFrontAlarm();

        if (config == null) {
            return;
        }

        // 不受限
        if (!config.getIsSingleLimit()) {
            return;
        }

        // 设置值无效  <= 0
        if (config.getSingleLimitDuration() <= 0) {
            return;
        }

        // 闹铃
        long curDuration = config.getSingleLimitDuration() * 60L;
        long useTime = AppTimeRepository.getInstance(mContext).getUsedTimeFusion(mContext, config.getPackageAlias(), config.isMulti(), config.getPackageName(), AntiAddictionUtil.getCurrentDateString());

        long bgUseTime = 0;
        long ongoingTime = 0;

        if (supportBgSwitch && config.isBgPlayApp()) {
            bgUseTime = AppTimeRepository.getInstance(mContext).getBgUsedTimeFusion(mContext,
                    config.getPackageAlias(),
                    config.isMulti(), config.getPackageName(), AntiAddictionUtil.getCurrentDateString());
        }

        if (supportBgSwitch && config.isOtherApp()) {
            ongoingTime = AppTimeRepository.getInstance(mContext)
                    .getOngoingUsedTime(mContext, config.getPackageAlias(), config.isMulti(), config.getPackageName(), AntiAddictionUtil.getCurrentDateString());
        }

        long cBgRealTime = useTime + bgUseTime + ongoingTime;

        // Already at or over the limit: enforce now instead of arming an alarm with a non-positive
        // delay.
        if (cBgRealTime >= curDuration) {
            upToDuration(config);
        } else {
            long frontAlarm = (curDuration - cBgRealTime) * 1000;
            AntiAddictionAlarms.setSingleAntiAddictionAlarm(mContext, mFrontAlarmStr, System.currentTimeMillis() + frontAlarm);
            Logger.info(TAG, String.format(Locale.ROOT, "将在%ss后触发应用限额防沉迷闹钟(frontAlarm),%s-%ss-%ss(%ss-%ss-%ss)", frontAlarm / 1000, config.getPackageName(), curDuration, cBgRealTime, useTime, bgUseTime, ongoingTime));
        }
    }

    private void cancelFrontAlarm() {
        Logger.info(TAG, mPackageName + " cancelFrontAlarm");
        AntiAddictionAlarms.cancelSingleAntiAddictionAlarm(mContext, mFrontAlarmStr);
    }

    /**
     * Status is a bit set: 1 front, 2 background, 4 playing, 8 ongoing; several can be set at
     * once, and a null duration reports false for each check.
     */
    public boolean isInFront(AppDuration appDuration) {
        if (appDuration == null) {
            return false;
        }
        return (appDuration.getStatus() & 1) == 1;
    }

    public boolean isInBackground(AppDuration appDuration) {
        if (appDuration == null) {
            return false;
        }
        return (appDuration.getStatus() & 2) == 2;
    }

    public boolean isInPlaying(AppDuration appDuration) {
        if (appDuration == null) {
            return false;
        }
        return (appDuration.getStatus() & 4) == 4;
    }

    public boolean isOngoing(AppDuration appDuration) {
        if (appDuration == null) {
            return false;
        }
        return (appDuration.getStatus() & 8) == 8;
    }

    /**
     * Call once when this app is dropped; the receiver is registered in the constructor, and
     * unregistering it a second time throws IllegalArgumentException.
     */
    public void release() {
        mContext.unregisterReceiver(broadcastReceiver);

    }

    /**
     * Instance field initializers run before the constructor body, so this receiver already exists
     * when the constructor registers it.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction() == null) {
                return;
            }
            // Alarms that fire before any handleAntiAddictionDuration call are ignored, since
            // there is no config to enforce.
            if (mConfig == null) {
                return;
            }
            Logger.info(TAG, String.format("%s 已达到限额 %s ", mConfig.getPackageName(), intent.getAction()));
            // The front alarm runs full enforcement; the background alarm only reaches the
            // force-stop below, with no reminder and no limited-set update.
            if (intent.getAction().equals(mFrontAlarmStr)) {
                upToDuration(mConfig);
            }

            // Runs for either action.
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                Logger.info(TAG, "force stop package : " + mConfig.getPackageName());
                ActivityManagerEx activityManager = new ActivityManagerEx(am);
                activityManager.forceStopPackage(mConfig.getPackageName());
            }

            HashMap<String, String> eventValue = new HashMap<>();
            eventValue.put("packageName", mConfig.getPackageName());
            String type = "bg";

            // Event type is front when the action carries the front prefix, otherwise bg; only the
            // two registered actions arrive here.
            if (intent.getAction().startsWith(SYSTEM_ALARM_SINGLE_ANTI_ADDICTION_FRONT_ACTION)) {
                type = "front";
            }

            eventValue.put("type", type);
            BehaviorUtil.recordEvent(mContext, "launcher_reach_single_limited", eventValue);
        }
    };

}
