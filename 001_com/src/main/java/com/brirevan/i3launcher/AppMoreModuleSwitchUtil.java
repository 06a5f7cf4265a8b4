/*
 * Decides whether an app, and optionally one of its activities, is shown in the app-more list. It
 * maps package and activity class names to switch ids and asks PolicyHelper for each id's display
 * state. The three id tables are WeakCache instances whose create methods supply the maps and the
 * set. The package check runs first and can reject on its own; the activity check runs only when
 * the package passes, and a name with no id is shown.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import java.util.Map;
import java.util.Set;

/**
 * 判断app、activity是否显示在应用更多中，由远程开关配置决定
 * <p>
 *     见{@link #shouldShowInAppMore(Context, String, String)}
 * </p>
 */

public class AppMoreModuleSwitchUtil {

    private static final String TAG = "AppMoreModuleSwitchUtil";

    /**
     * Package name to switch id; a package absent from this map skips the app-level check.
     */
    public static WeakCache<Map<String, Integer>> appIdMap = new WeakCache<Map<String, Integer>>() {
        @Override
        protected Map<String, Integer> create() {
            return MapUtils.mapOf(
                    "com.brirevan.alarmclock", 2742,
                    "com.brirevan.sportpk", 35,
                    "com.brirevan.personalitydress", 215,//形象装扮
                    "com.brirevan.virtualself", 70,
                    "com.brirevan.weichat.group_red_envelope", 118,//群红包
                    "com.brirevan.weichat.video", 74,
                    "com.brirevan.camera", 75,
                    "com.brirevan.appupdate", 103,
                    "com.brirevan.moment", 47,
                    "com.brirevan.intelligenttranslate", 2194,
                    "com.brirevan.intelligentIdentify", 2189,
                    "com.brirevan.bleaddfriend", 231,
                    "com.brirevan.funphoto", 2345,
                    "com.brirevan.theme", 2357,
                    "com.brirevan.photoLiteracy", 2426,
                    "com.brirevan.photolearn", 2494,
                    "com.brirevan.dial", 45,
                    "com.brirevan.timememory", 2459,
                    "com.brirevan.healthcheck", 2642,//体检
                    "com.brirevan.sport", 2669,//轻运动
                    "com.brirevan.devicemanager",2858
            );
        }
    };
    /**
     * Full activity class name to switch id; id 45 is also mapped from a package in appIdMap, so
     * the app check and the activity check can consult the same switch.
     */
    public static WeakCache<Map<String, Integer>> activityIdMap = new WeakCache<Map<String, Integer>>() {
        @Override
        protected Map<String, Integer> create() {
            return MapUtils.unmodifiableMapOf(
                    "com.brirevan.camera.app.module.takephoto.view.TakePhotoMaskActivity", 124,//形象装扮拍照
                    "com.brirevan.setting.module.spacemanage.view.SpaceManageActivity", 109,//清理设置
                    "com.brirevan.setting.module.dial.activity.DialActivity", 45,//表盘
                    "com.brirevan.i3launcher.other.looppicture.view.activity.LoopPictureActivity", 2717//轮播看相册
            );
        }
    };
    /**
     * Membership in this set is passed as the last argument to PolicyHelper.getDisplayState, for
     * app and activity ids alike.
     */
    public static WeakCache<Set<Integer>> hiddenIdSet = new WeakCache<Set<Integer>>() {
        @Override
        protected Set<Integer> create() {
            return SetUtil.setOf(
                    47,
                    2742,
                    2194,
                    2189,
                    231,
                    109,
                    2357,
                    2345,
                    45,
                    2426,
                    2494,
                    2471,
                    2468,
                    2642,
                    2459,
                    103,
                    26,
                    2669
            );
        }
    };

    public static boolean shouldShowInAppMore(Context context,String packageName, String className) {
        //App权限---------------------------------------
        String key = packageName;
        Integer appId = appIdMap.get().get(key);
        Logger.debug(TAG, "shouldAppIconShowInAppMore: packageName=" + packageName + ",targetActivity=" + className);
        // On machines that MachineTypeUtil reports as show machines, the loop-picture activity is
        // shown before any switch is read.
        if ("com.brirevan.i3launcher.other.looppicture.view.activity.LoopPictureActivity".equals(className)
                && MachineTypeUtil.isShowMachine()) {//轮播展示机型直接显示看轮播
            return true;
        }
        boolean appIsAnabled = true;
        if (appId != null) {
            //有配置则进行权限判断
            boolean b = hiddenIdSet.get().contains(appId);
            // The display code for the id is passed to ModuleSwitchUtils.isDisplayHidden, whose
            // result decides whether the app counts as enabled; an unconfigured package stays
            // enabled.
            int displayCode1 = PolicyHelper.getDisplayState(context, appId, b);
            appIsAnabled = ModuleSwitchUtils.isDisplayHidden(displayCode1);
        }

        if (!appIsAnabled) {
            return false;
        }

        //Activity权限---------------------------------------
        Integer activityId = activityIdMap.get().get(className);
        // Reached only when the app is enabled, and the activity's switch result is returned
        // directly; a class name missing from activityIdMap returns true.
        if (activityId != null) {
            //有配置则进行动态权限判断
            boolean b = hiddenIdSet.get().contains(activityId);
            int displayCode = PolicyHelper.getDisplayState(context, activityId, b);
            //开关显示，则显示
            return ModuleSwitchUtils.isDisplayHidden(displayCode);
        }
        return true;
    }
}
