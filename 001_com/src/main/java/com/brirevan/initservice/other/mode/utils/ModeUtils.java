/*
 * Answers mode questions for the rest of the launcher: which mode to start in; whether WeChat, a
 * notification or an app is allowed in the current mode; whether a configured notification index
 * is enabled; and which activity or package is on top. Checks on the current mode go through
 * ModeManager's current mode and config, and NORMAL short-circuits them to the unrestricted
 * answer. Settings saved when a mode stops are read back through the getLast and getNormalMode
 * getters.
 */
package com.brirevan.initservice.other.mode.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.brirevan.i3launcher.AppSettingsStore;
import com.brirevan.i3launcher.CollectionUtils3;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.SystemPropertyHelper;
import com.brirevan.i3launcher.develop.kill.ForbidListener;
import com.brirevan.initservice.audio.AudioHelper;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.contact.ModeContactManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 模式工具类。
 *
 */
public class ModeUtils {

    public static final String TAG = "[module_mode]ModeUtils";

    /**
     * 检查当前模式是否支持微信相关
     *
     * @return true：支持微信模式，false：不支持微信模式。
     */
    public static boolean supportWeiChatInMode(Context context, Mode mode) {
        // Checks run in order: missing input gives false and NORMAL gives true; otherwise the
        // feature switch must be on, and only then does the per-mode contact config decide.
        if (context == null || mode == null) {
            return false;
        }

        // 正常模式，支持微信
        if (mode == Mode.NORMAL) {
            return true;
        }

        Boolean isOpen = FeatureSwitch2.isEnabled(context, 2803, false);
        if (!isOpen) {
            return false;
        }

        return ModeContactManager.getInstance(context).getConfig(mode, ModeContactManager.CONTACT_TYPE.WEICHAT);
    }

    public static boolean isOfficialDisableWhiteSwitchOpened(Context context) {

        if (context == null) {
            return false;
        }
        return FeatureSwitch2.isEnabled(context, 2761, false);


    }

    public static Mode getInitMode() {
        // Reads the value written by ModeConfigUtils.handleProperty, so the mode active before a
        // restart is picked again; an unset property gives the empty default and therefore NORMAL.
        String property = SystemPropertyHelper.getString("persist.sys.modestatus", "");
        return getModeBySystemProperty(property);
    }

    public static Mode getModeBySystemProperty(String systemProperty){
        // Empty input means NORMAL. Otherwise the first mode in declaration order whose non-empty
        // property value equals the input wins, and a value that matches no mode also falls back
        // to NORMAL.
        if (TextUtils.isEmpty(systemProperty)) {
            return Mode.NORMAL;
        } else {
            for (Mode mode : Mode.values()) {
                if (!TextUtils.isEmpty(mode.getModeConfig().getPropertyValue())) {
                    if (mode.getModeConfig().getPropertyValue().equals(systemProperty)) {
                        return mode;
                    }
                }
            }
        }
        return Mode.NORMAL;
    }

    /**
     * 获取普通模式下的铃声模式
     */
    public static int getNormalModeRingMode(Context context) {
        // -1 is passed as the fallback for a ring mode that was never saved.
        return AppSettingsStore.getCurrentRingMode(context, -1);
    }

    /**
     * 获取普通模式下的媒体音量
     *
     */
    public static int getNormalModeMediaVolume(Context context) {
        return InitSharedTool.getCurrentVolumePercent(context);
    }

    /**
     * 获取对应区间最大铃声音量
     *
     */
    public static int getMaxRingVolume(Context context) {
        return AudioHelper.getInstance(context).getMaxRingVolumeValue();
    }

    /**
     * 获取对应区间最大媒体音量
     *
     */
    public static int getMaxMediaVolume(Context context) {
        return AudioHelper.getInstance(context).getMaxMusicVolume();
    }

    /**
     * 获取上次保存的亮度
     *
     */
    public static int getLastBrightness(Context context) {
        return InitSharedTool.getCurrentBrightness(context);
    }

    public static int getLastLightTime(Context context){
        return  InitSharedTool.getCurrentLightTime(context);
    }
    /**
     * 获取上次媒体音量
     *
     */
    public static int getLastMediaVolume(Context context) {
        return InitSharedTool.getMediaVolumePercent(context);
    }


    public static boolean showNotification(StatusBarNotification sbn) {
        // NORMAL shows everything. Otherwise the mode must allow notifications and the posting
        // package must be in its list, so an allowing mode with a null or empty list still shows
        // nothing.
        if(ModeManager.getInstance().getCurrentMode() == Mode.NORMAL){
            return true;
        }
        if (!ModeManager.getInstance().getCurrentConfig().showNotification()) {
            return false;
        } else {
            String[] filterPackages = ModeManager.getInstance().getCurrentConfig().showNotificationPackages();
            if (filterPackages != null && filterPackages.length > 0) {
                final String packageName = sbn.getPackageName();
                if (Arrays.asList(filterPackages).contains(packageName)) {
                    Logger.info(TAG, "shouldShowNotification ; filterPackages contains " + packageName);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否支持新版本im拦截
     *
     */
    public static boolean supportNewVersionImIntercept(Context context) {
        return  FeatureSwitch2.isEnabled(context, 2885, false);
    }


    public static boolean isIntercept(Context context, String packageName) {
        // Returns true when the package should be blocked. Exemptions come first: an empty name,
        // NORMAL mode, the listed launcher and update packages, self-test apps, platform and
        // chipset prefixes, and input methods. Only then does the allow list count, and a null or
        // empty list blocks every remaining package.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (ModeManager.getInstance().getCurrentMode() == Mode.NORMAL) {
            return false;
        }
        if (packageName.equals("com.brirevan.i3launcher") || packageName.equals("com.brirevan.setting")
                || packageName.equals("com.brirevan.cardpack") || packageName.equals("com.brirevan.autotestforwatch")
                || packageName.equals("com.brirevan.systemupdate_i11")) {
            return false;
        }
        if (ForbidListener.Instance.isSelfTestApp(packageName)) {
            return false;
        }
        // The prefix tests cover whole package families, so com.android.phone and any com.qti
        // package are exempt, while plain "android" must match exactly.
        if (packageName.startsWith("com.android") || packageName.startsWith("com.qualcomm") || packageName.equals("android")||packageName.startsWith("com.qti")||packageName.startsWith("org.codeaurora")
                ||packageName.startsWith("android.ext")) {
            return false;
        }
        if (ForbidListener.Instance.getInputMethodPackages(context).contains(packageName)) {
            return false;
        }
        List<String> allowUsePackages = ModeManager.getInstance().getCurrentConfig().getAllowUsePackage();
        if (allowUsePackages == null || allowUsePackages.isEmpty()) {
            return true;
        }
        return !allowUsePackages.contains(packageName);
    }

    /**
     *
     * @param context
     * @param index 配置列表中的下标
     * @return
     */
    public static boolean needNotification(Context context,int index){
        // The switch defaults to on, and its extra is a JSON list of ints read by position: with
        // "[1,0]", index 0 gives true, index 1 false, and index 2, past the end, true. A missing
        // extra or an empty list also gives true.
        boolean featureSwitch = FeatureSwitch2.isEnabled(context, 2927, true);
        if(!featureSwitch) {
            Logger.info(TAG,"notification moduleSwitch false");
            return false;
        }
        String extra = FeatureSwitch2.getString(context, 2927, null);
        if(null == extra){
            Logger.info(TAG,"extra is null ");
            return true;
        }
        List<Integer> extraList = (List<Integer>) JSONUtil.toCollection(extra, ArrayList.class, Integer.class);
        Logger.info(TAG,"notification extraList : " + extraList);
        if(CollectionUtils3.isEmpty(extraList)){
            return true;
        }else{
            if(index >= extraList.size() ){
                return true;
            }else{
                return extraList.get(index) == 1;
            }
        }
    }


    public static boolean isTopActivity(Context context,String activityName){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is fetched, and the match is a substring test on the top activity's
        // class name, so a short name can match several activities.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (!tasks.isEmpty() && tasks.get(0) != null && tasks.get(0).topActivity != null) {
            return  tasks.get(0).topActivity.getClassName().contains(activityName);
        }
        return  false;
    }

    public static boolean isTopPackage(Context context,String activityName){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Unlike isTopActivity, this guards against a null manager and a null task list, and it
        // compares the top activity's package name for exact equality with the argument.
        if (activityManager == null) {
            return  false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0) != null && tasks.get(0).topActivity != null) {
            return  tasks.get(0).topActivity.getPackageName().equals(activityName);
        }
        return  false;
    }
}
