/*
 * Decides whether a permission statement must be shown before an activity opens, and records when
 * the user has accepted one. Accepted class names are kept as a single ';'-terminated string under
 * KEY_CTA_PERMISSION_ACT in SharedManager. isPermissionPending splits that string and tests
 * membership, and allowPermission appends to it. needsCta and allowPermission both map the class
 * through resolveActivity first, so checks and grants use the same key. The same string-list
 * pattern tracks which packages have had the Wi-Fi and mobile download reminders. Other helpers
 * read or write system properties for forbidden screens and overall acceptance, and look up
 * activity labels and SIM state.
 */
package com.brirevan.i3launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brirevan.common.resource.shared.SharedKeyConstants_Launcher;
import com.brirevan.im.watch.IMWatch;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.SharedManager;

import java.util.Arrays;

/**
 * cta权限工具类
 */
public class CtaPermissionUtil {

    public static volatile Boolean ctaFlag;

    /**
     * Preference key for the accepted activity list; a stored value looks like "a.B;c.D;".
     */
    public static final String KEY_CTA_PERMISSION_ACT = "cta_permission_act";

    public static final String KEY_PRESET_ICON_REMIND_DOWNLOAD = "preset_icon_remind_download";

    public static final String KEY_PRESET_ICON_REMIND_MOBILE_DOWNLOAD
        = "preset_icon_remind_mobile_download";

    private static final String TAG = "CtaUtil";
    private static final String PERMISSION_DESC_1 = "录制音频";
    private static final String PERMISSION_DESC_2 = "拨打电话和管理通话";
    private static final String PERMISSION_DESC_3 = "修改/删除设备存储";
    private static final String PERMISSION_DESC_4 = "拍摄照片和录制视频";
    private static final String PERMISSION_DESC_5 = "获取此设备的位置信息";
    private static final String PERMISSION_DESC_6 = "访问网络";

    /**
     * 拨号界面
     */
    public static final String[] DIAL_ACTIVITIES = {
            "com.brirevan.setting.module.dial.activity.DialActivity"
    };

    /**
     * 手表名设置界面，手表绑定界面，清理界面
     */
    public static final String[] PERSONAL_SETTING_ACTIVITIES = {
            "com.brirevan.business.personalcenter.module.home.PersonalMainActivity",
            "com.brirevan.setting.module.binding.MainActivity",
            "com.brirevan.setting.module.spacemanage.view.SpaceManageActivity"
    };
    /**
     * 拍照区界面，拍照界面，拍摄主界面，录像界面，微聊界面，关联手表界面，表盘更换界面,表盘界面
     */
    public static final String[] CAMERA_RELATED_ACTIVITIES = {
            "com.brirevan.camera.app.module.album.view.AlbumActivity",
            "com.brirevan.camera.app.module.takephoto.view.TakePhotoMainActivity",
            "com.brirevan.camera.app.module.integrate.main.view.CameraActivity",
            "com.brirevan.camera.app.module.video.view.CameraRecordVideoActivity",
            "com.brirevan.weichat.module.WeiChatActivity",
            "com.brirevan.bleaddfriend.ui.AddFriendMainActivity",
            "com.brirevan.setting.module.binding.MainActivity",
            "com.brirevan.clockwidget.view.MyDialActivity",
            "com.brirevan.setting.module.dial.activity.DialActivity"
    };

    /**
     * 检测是否点击系统应用图标时是否需要提示权限申明
     *
     * @return true 表示未申明, 表示需要提示权限申明
     */
    public static boolean isPermissionPending(Context context, String className) {
        // A null class name is checked as the app store main activity.
        if (null == className) {
            className = "com.brirevan.watchappstore.module.view.MainActivity";
        }
        String packages = SharedManager.getInstance(context).getString(
                KEY_CTA_PERMISSION_ACT, "");
        // Matching is exact on whole entries. String.split drops the trailing empty piece, so
        // "a.B;c.D;" yields [a.B, c.D]: a.B is then not pending, while a.Bx still is.
        return (TextUtils.isEmpty(packages) || !Arrays.asList(
                packages.split(";")).contains(className));
    }

    /**
     * For com.brirevan.setting, every activity not in settingEntries is folded into HomeStaticActivity,
     * so one grant covers them all.
     */
    private static String resolveActivity(String packageName, String className) {
        if ("com.brirevan.setting".equals(packageName)
                && !SharedKeyConstants_Launcher.settingEntries.contains(className)) {
            return "com.brirevan.setting.module.home.view.HomeStaticActivity";
        }
        return className;
    }

    /**
     * 判断打开该activity前是否需要提示cta授权
     */
    public static boolean needsCta(Context context, String packageName, String activity) {
        String className = resolveActivity(packageName, activity);
        boolean ret = false;
        // When the NOT_NEED_CTA preference is set, every package needs the prompt only if it is
        // pending and isBlockedByPolicy (which returns AppPermissionManager.isWhiteListed) is
        // false; isBlockedByPolicy is evaluated first in this branch.
        if (SharedManager.getInstance(context).getBoolean("NOT_NEED_CTA", false)) {
            ret = !CtaPermissionUtil.isBlockedByPolicy(context, packageName)
                    && CtaPermissionUtil.isPermissionPending(context, className);
        } else {
            // Without that preference, the camera and message packages skip isBlockedByPolicy and
            // depend only on the pending check; all other packages use the same two tests as
            // above.
            if ("com.brirevan.camera.app".equals(packageName)) {
                ret = CtaPermissionUtil.isPermissionPending(context, className);
            } else
            if ("com.brirevan.message".equals(packageName)) {
                ret = CtaPermissionUtil.isPermissionPending(context, className);
            } else {
                ret = CtaPermissionUtil.isPermissionPending(context, className)
                        && !CtaPermissionUtil.isBlockedByPolicy(context, packageName);
            }
        }
        return ret;
    }

    /**
     * 记录该activity已经授权使用过
     *
     * @param context
     * @param packageName
     * @param activity
     */
    public static void allowPermission(Context context, String packageName, String activity) {
        Logger.debug(TAG, "allowPermission: activity");
        String className = resolveActivity(packageName, activity);
        String packages = SharedManager.getInstance(context).getString(KEY_CTA_PERMISSION_ACT, "");
        // Appends without checking for an existing entry, so repeat grants add duplicates;
        // membership tests are not affected by them.
        packages += className + ";";
        SharedManager.getInstance(context).saveString(KEY_CTA_PERMISSION_ACT, packages);
        // A grant in the weichat package also switches on the IM permission through IMWatch, using
        // the application context.
        if ("com.brirevan.weichat".equals(packageName)) {
            IMWatch.getInstance(context.getApplicationContext()).setWeiChatPermissionEnable(
                    context.getApplicationContext(), true);
        }
    }

    /**
     * 是否需要静默下载时的wifi下载预置icon提示
     * @param context
     * @param iconPackageName
     * @return
     */
    public static boolean needsDownloadRemind(Context context, String iconPackageName) {
        String packages = SharedManager.getInstance(context).
                getString(KEY_PRESET_ICON_REMIND_DOWNLOAD, "");
        // Same membership test as isPermissionPending, applied to package names under the Wi-Fi
        // reminder key.
        return (TextUtils.isEmpty(packages) || !Arrays.asList(
                packages.split(";")).contains(iconPackageName));
    }

    /**
     * 记录该包已经提示过wifi下载
     * @param context
     * @param iconPackageName
     */
    public static void markDownloadRemind(Context context, String iconPackageName) {
        String packages = SharedManager.getInstance(context).
                getString(KEY_PRESET_ICON_REMIND_DOWNLOAD, "");
        // Appended like the grant list; duplicates are possible and do not affect lookups.
        packages += iconPackageName + ";";
        SharedManager.getInstance(context).saveString(KEY_PRESET_ICON_REMIND_DOWNLOAD, packages);
    }

    /**
     * 是否需要静默下载时的移动网络下载预置icon提示
     * @param context
     * @param iconPackageName
     * @return
     */
    public static boolean needsMobileDownloadRemind(Context context, String iconPackageName) {
        String packages = SharedManager.getInstance(context).
                getString(KEY_PRESET_ICON_REMIND_MOBILE_DOWNLOAD, "");
        // Same membership test, applied to the mobile-network reminder key.
        return (TextUtils.isEmpty(packages) || !Arrays.asList(
                packages.split(";")).contains(iconPackageName));
    }

    /**
     * 记录该包已经提示过移动网络下载
     * @param context
     * @param iconPackageName
     */
    public static void markMobileDownloadRemind(Context context, String iconPackageName) {
        String packages = SharedManager.getInstance(context).
                getString(KEY_PRESET_ICON_REMIND_MOBILE_DOWNLOAD, "");
        packages += iconPackageName + ";";
        SharedManager.getInstance(context).saveString(KEY_PRESET_ICON_REMIND_MOBILE_DOWNLOAD, packages);
    }

    /**
     * 重置禁用视频、相册、拨号的系统属性
     */
    public static void resetForbidFlags() {
        // Clears the video, album and dial flags; isForbidden reads the photo, bind and space
        // properties, which this method does not change.
        SystemProperties.setBoolean("persist.sys.forbid.video", false);
        SystemProperties.setBoolean("persist.sys.forbid.album", false);
        SystemProperties.setBoolean("persist.sys.forbid.dial", false);
    }

    /**
     * 是否被禁止访问相册、绑定、空间管理界面
     * @param packageName
     * @param className
     */
    public static boolean isForbidden(String packageName, String className) {
        // Empty names are rejected first, which matters because the suffix tests below would match
        // an empty string.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            if ("com.brirevan.camera.app".equals(packageName) &&
                    "com.brirevan.camera.app.module.album.view.AlbumActivity".endsWith(className)) {
                if (SystemProperties.getBoolean("persist.sys.forbid.photo", false)) {
                    return true;
                } else {
                    return false;
                }
            }
            if ("com.brirevan.setting".equals(packageName)) {
                // In the settings package, the binding and space-management screens each follow
                // their own property; other settings classes fall through to false.
                if ("com.brirevan.setting.module.binding.MainActivity".endsWith(className) &&
                        SystemProperties.getBoolean("persist.sys.forbid.bind", false)) {
                    return true;
                } else if ("com.brirevan.setting.module.spacemanage.view.SpaceManageActivity".
                        endsWith(className) && SystemProperties.getBoolean
                        ("persist.sys.forbid.space", false)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取类名
     *
     * @param context
     * @param className 类全名,如"com.brirevan.camera.app.module.takephoto.view.TakePhotoActivity"
     * @return 不同语言对应该类的名称,如"拍照"
     */
    public static String getActivityLabel(Context context, String packageName, String className) {
        PackageManager manager = context.getPackageManager();
        String activityName = "";
        try {
            ComponentName cn = new ComponentName(packageName, className);
            ActivityInfo activityInfo = manager.getActivityInfo(cn, 0);
            // The activity label is tried first, and if it comes back empty the application label
            // is used instead.
            activityName = activityInfo.loadLabel(manager).toString();
            if (TextUtils.isEmpty(activityName)) {
                ApplicationInfo applicationInfo = manager.getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA);
                activityName = manager.getApplicationLabel(applicationInfo).toString();
            }
        } catch (Exception e) {
            // Any lookup failure, such as an unknown package or class, is logged and an empty
            // string is returned.
            Logger.error(TAG, "getActivityName()", e);
        }
        return activityName;
    }

    /**
     * sim卡状态是否为未插卡
     *
     * @param context
     * @return true 表示未插sim卡
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns true only for SIM_STATE_ABSENT; locked, unknown and ready states all return
        // false.
        int result = telephonyManager.getSimState();
        return result == TelephonyManager.SIM_STATE_ABSENT;
    }

    public static boolean isCtaSupported(Context context) {
        // Returns true for every context; the argument is not read.
        return true;
    }

    public static boolean isBlockedByPolicy(Context context, String packageName) {
        // Passes through the result of AppPermissionManager.isWhiteListed for the package,
        // unchanged.
        return AppPermissionManager.getInstance(context).isWhiteListed(context, packageName);
    }

    public static boolean isCtaNotAccepted() {
        // The key comes from SystemPropKeys; while the property is unset, the default of false
        // makes this report not accepted.
        return !SystemProperties.getBoolean(SystemPropKeys.getAppUpdatePermissionKey(), false);
    }

    public static void setCtaAccepted(boolean set) {
        // Writes the same property that isCtaNotAccepted reads.
        SystemProperties.setBoolean(SystemPropKeys.getAppUpdatePermissionKey(), set);
    }

}
