/*
 * Starts other apps from a DbApp record, either given directly or looked up by package and
 * activity through AppServeImpl. Each launch passes the same checks in order. A missing context
 * stops silently and a missing record shows a toast. A special app without permission opens
 * BindPermissionTipActivity. A blank package or activity shows a toast. The component must
 * resolve, unless the record is a web app. The icon path launches through AppLauncher and then
 * reports preset-app usage. The widget path launches through LaunchFilterManager and reports the
 * outcome to a SwitchListener.
 */
package com.brirevan.i3launcher;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.module.home.view.activity.BindPermissionTipActivity;
import com.brirevan.initservice.behavior.MonitorBehavior;
import com.brirevan.more.data.dao.DbApp;

import java.util.Objects;

/**
 * 应用启动工具
 */
public class AppLaunchUtils {
    private static final String LOG_TAG = "ClickStartAppUtils";

    public static void launchAppByPackage(Context context, String pkg, String activityName) {
        // The record is fetched asynchronously; on failure the launch only logs and shows nothing
        // to the user.
        AppServeImpl.getInstance(context).requestAppInfo(pkg, activityName, new AppCallbacks.AppResultCallback() {
            @Override
            public void onSuccess(DbApp dbApp) {
                launchApp(context, dbApp);
            }

            @Override
            public void onFailure(String message) {
                Logger.debug(LOG_TAG, "onOperationFailure:message=" + message);
            }
        });
    }

    /**
     * 点击启动其它应用程序
     * @param context Context
     * @param entity DbApp
     */
    public static void launchApp(Context context, DbApp entity) {
        launchAppWithOptions(context, entity, null);
    }

    public static void launchAppWithOptions(Context context, DbApp entity, ActivityOptions options) {
        Logger.debug(LOG_TAG, "clickApp:context=" + context + ",entity=" + entity);
        if (context == null) {
            return;
        }
        if (entity == null) {
            ToastUtil.show(context, context.getString(R.string.string_app_not_installed));
            return;
        }

        // 1.判断APP应用与包名启动条件，非法则不会启动
        String pkgName = entity.getPackageName();
        String targetActivity = entity.getTargetActivity();
        // The permission tip is checked before the blank-name check, so a special app can open the
        // tip even when its record lacks a package or activity.
        if (shouldShowBindPermissionTip(context, entity)) {
            BindPermissionTipActivity.start(context);
            return;
        }

        if (TextUtils.isEmpty(pkgName)
            || TextUtils.isEmpty(targetActivity)) {
            ToastUtil.show(context, context.getString(R.string.string_app_not_installed));
            return;
        }

        if (TextUtils.equals(pkgName, "com.brirevan.weichat")) {
            // 聊天
            ContextChecker contextChecker = SingletonRegistry.get(ContextChecker.class);
            contextChecker.isReady(context);
        }

        // 2.启动APP
        ComponentName componentName = new ComponentName(pkgName, targetActivity);
        // Explicit MAIN/LAUNCHER intent, with the package pinned as well as the component.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        intent.setPackage(pkgName);
        if (context.getPackageManager()
                   .resolveActivity(intent, 0) != null
            || entity.getIsWebApp() == 1) {
            AppLauncher appLauncher = SingletonRegistry.get(AppLauncher.class);
            assert appLauncher != null;

            // 记录手表启动APP动作
            AppStateUtil.recordLaunch(pkgName);
            // The launch is tagged "App_Start_Type_Icon". The launch is recorded before it starts,
            // and preset-account reporting runs after it.
            appLauncher.launchWithOptions(context, intent, options, pkgName, entity, "App_Start_Type_Icon");
            reportPreAppAccount(context, entity);
        } else {
            Logger.error(LOG_TAG, "launchApp: intent don't match activity.");
        }
    }

    public static void launchWidgetAppByPackage(final Context context, String pkg, String activityName, final SwitchListener listener) {
        AppServeImpl.getInstance(context).requestAppInfo(pkg, activityName, new AppCallbacks.AppResultCallback() {
            @Override
            public void onSuccess(DbApp dbApp) {
                launchWidgetApp(context, dbApp, listener);
            }

            @Override
            public void onFailure(String message) {
                // A failed lookup reports true to the listener, while every failure inside
                // launchWidgetApp reports false.
                listener.onSwitched(true);
            }
        });
    }

    /**
     * 点击启动其它应用程序
     * @param context Context
     * @param entity DbApp
     */
    public static void launchWidgetApp(final Context context, final DbApp entity, final SwitchListener listener) {
        // listener must be non-null: every early exit calls onSwitched(false), and on success the
        // listener is passed to LaunchFilterManager to report the result.
        Logger.debug(LOG_TAG, "clickWidgetStart, clickApp:context=" + context + ",entity=" + entity);
        if (context == null) {
            listener.onSwitched(false);
            return;
        }
        if (entity == null) {
            ToastUtil.show(context, context.getString(R.string.string_app_not_installed));
            listener.onSwitched(false);
            return;
        }

        // 1.判断APP应用与包名启动条件，非法则不会启动
        String pkgName = entity.getPackageName();
        String targetActivity = entity.getTargetActivity();
        if (shouldShowBindPermissionTip(context, entity)) {
            BindPermissionTipActivity.start(context);
            listener.onSwitched(false);
            return;
        }

        if (TextUtils.isEmpty(pkgName)
            || TextUtils.isEmpty(targetActivity)) {
            ToastUtil.show(context, context.getString(R.string.string_app_not_installed));
            listener.onSwitched(false);
            return;
        }

        if (TextUtils.equals(pkgName, "com.brirevan.weichat")) {
            // 聊天
            ContextChecker contextChecker = SingletonRegistry.get(ContextChecker.class);
            contextChecker.isReady(context);
        }

        // 2.启动APP
        final ComponentName componentName = new ComponentName(pkgName, targetActivity);
        // Unlike launchAppWithOptions, no action or category is set; only the component and
        // package identify the target.
        final Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setPackage(pkgName);
        if (context.getPackageManager()
                   .resolveActivity(intent, 0) != null
            || entity.getIsWebApp() == 1) {
            // 记录手表启动APP动作
            AppStateUtil.recordLaunch(pkgName);
            // The launch itself is posted to the main thread, while the checks above run on the
            // caller's thread.
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    LaunchFilterManager.getInstance().launchAppWithCallback(context, intent, entity, "App_Start_Type_Icon", listener);
                }
            });
        } else {
            Logger.error(LOG_TAG, "launchApp: intent don't match activity.");
            listener.onSwitched(false);
        }
    }


    private static void reportPreAppAccount(final Context context, final DbApp entity) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                final String pkgName = entity.getPackageName();
                Integer type = entity.getNamePrefixDrawable();
                // Objects.equals makes a null type count as a non-match. Only type 2 entries are
                // updated and checked against the preset list.
                if (Objects.equals(type, Integer.valueOf(2))) {
                    AppServeImpl.getInstance(context)
                                  .updateApp(entity);
                    String preApps = PresetIconUtilities.readConfigFile(
                        "/data/etc/appchannel/preApp");
                    // A plain substring check on the file contents, so any occurrence of the
                    // package name in the text counts as a match.
                    if (preApps.contains(pkgName)) {
                        MonitorBehavior.preAppAccount(context, pkgName);
                    }
                }
            }
        });
    }

    public static boolean shouldShowBindPermissionTip(Context context, DbApp entity) {
        // The tip is shown only when the app is special and LauncherPrefs reports the permission
        // as not yet allowed.
        return isSpecialApp(context, entity)
               && !LauncherPrefs.isPermissionAllowed(context);
    }

    /**
     * 是否为系统类APP
     * @param context Context
     * @param entity DbApp
     * @return boolean
     */
    public static boolean isSpecialApp(Context context, DbApp entity) {
        // Returns true for a fixed set of packages and activities below. It also returns true for
        // any package that AppServeImpl.getAppByPackage returns a non-null result for.
        if (entity == null) {
            return false;
        }
        // 设置-绑定
        return "com.brirevan.setting.module.binding.MainActivity".equals(entity.getTargetActivity())
               // 时光相册
               || "com.brirevan.timememory".equals(entity.getPackageName())
               // 升级助手
               || "com.brirevan.appupdate".equals(entity.getPackageName())
               // 运动
               || "com.brirevan.sport".equals(entity.getPackageName())
               // 百度语音
               || "com.baidu.voicesearch".equals(entity.getPackageName())
               // 个人中心
               || "com.brirevan.business.personalcenter.module.home.PersonalMainActivity".equals(entity.getTargetActivity())
               // 运动
               || "com.brirevan.motion.module.main.MotionActivity".equals(entity.getTargetActivity())
               // 时刻
               || "com.brirevan.moment.module.main.MomentActivity".equals(entity.getTargetActivity())
               // 聊天
               || "com.brirevan.weichat.module.WeiChatActivity".equals(entity.getTargetActivity())
               // 成绩单
               || "com.brirevan.grade.module.grade.view.GradeActivity".equals(entity.getTargetActivity())
               // 加好友
               || "com.brirevan.bleaddfriend.ui.AddFriendMainActivity".equals(entity.getTargetActivity())
               // 换机
               || "com.brirevan.migration".equals(entity.getPackageName())
               || "com.brirevan.aipainting".equals(entity.getPackageName())
               || null != AppServeImpl.getInstance(context).getAppByPackage(entity.getPackageName());
    }
}
