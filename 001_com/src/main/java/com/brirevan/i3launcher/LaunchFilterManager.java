/*
 * Routes each app launch through CTA permission handling and a fixed chain of launch filters
 * before starting the activity. launchApp and launchAppWithCallback first send apps that need CTA
 * to CtaPermissionActivity, then ask the filters in list order and stop at the first accept that
 * returns true. Only when no filter blocks does the launch go ahead, with a message for
 * App_Start_Type_Duer and a click event; launchApp also starts the intent and clears the folder's
 * unread mark. filters is static, filled by the singleton's constructor, so addFilter and
 * removeFilter affect every caller.
 */
package com.brirevan.i3launcher;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirevan.i3launcher.module.home.view.activity.CtaPermissionActivity;
import com.brirevan.initservice.behavior.MonitorBehavior;
import com.brirevan.more.alipay.view.AlipayPasswordActivity;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.ArrayList;
import java.util.Objects;

public class LaunchFilterManager {
    private static LaunchFilterManager instance;
    private static ArrayList<LaunchFilter> filters = new ArrayList<>();
    private static final String TAG = LaunchTags.buildTag("LaunchFilterManager");
    private static final int DEFAULT_FLAG = 1;

    public static LaunchFilterManager getInstance() {
        if (instance == null) {
            synchronized(LaunchFilterManager.class) {
                if (instance == null) {
                    instance = new LaunchFilterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Order decides the outcome, since the first filter that accepts wins: an unbound listed app
     * that is also abnormally disabled gets the bind popup, not the disabled one.
     */
    private LaunchFilterManager() {
        filters.add(new ModeInterceptFilter());
        filters.add(new BindUsableFilter());
        filters.add(new AbnormalDisabledFilter());
        filters.add(new ParentForbiddenFilter());
        filters.add(new DisabledAppFilter());
        filters.add(new WebAppFilter());
        filters.add(new OsTypeFilter());
        filters.add(new NotificationCardFilter());
        filters.add(new BindingSettingFilter());
    }

    public static void addFilter(LaunchFilter filter) {
        filters.add(filter);
    }

    public static void removeFilter(LaunchFilter filter) {
        filters.remove(filter);
    }

    /**
     * Web apps (flag 1) and devices without CTA support never go to the permission screen. Outside
     * CTA version one, needsCta decides for any app; in version one, only the voice-search package
     * is checked, and only when persist.sys.bindstatus is true.
     */
    public boolean shouldUseSystemLaunch(DbApp dbApp, Context context) {
        if (dbApp.getIsWebApp() == DEFAULT_FLAG) {
            return false;
        }
        if (!CtaPermissionUtil.isCtaSupported(context)) {
            return false;
        }
        if (!CtaPermissions.isCtaVersionOne()) {
            return CtaPermissionUtil.needsCta(context, dbApp.getPackageName(), dbApp.getTargetActivity());
        }

        if ("com.baidu.voicesearch".equals(dbApp.getPackageName())
                && SystemProperties.getBoolean("persist.sys.bindstatus", false)) {
            /** CTAv1，百度语音进行拦截 */
            return CtaPermissionUtil.needsCta(context, dbApp.getPackageName(), dbApp.getTargetActivity());
        }
        return false;
    }

    public void launchApp(Context context, Intent intent, ActivityOptions options, DbApp dbApp, String params, String sourceType) {
        // An empty filter list returns before any CTA check or launch.
        if (filters == null || filters.size() <= 0) {
            return;
        }
        if (shouldUseSystemLaunch(dbApp, context)) {
            launchCtaPermission(dbApp, context, intent, sourceType);
            return;
        }

        for (int i = 0; i < LaunchFilterManager.filters.size(); i++) {
            // Later filters are not asked, and no normal click event is logged; blocking filters
            // log their own with codes such as "3" or "5".
            if (LaunchFilterManager.filters.get(i).accept(context, sourceType, dbApp)) {
                Logger.debug(TAG, "Intercepting application start");
                return;
            }
        }

        if ("App_Start_Type_Duer".equals(sourceType)) {
            DeviceModuleManager.getInstance()
                    .getMessageSender()
                    .sendMessage(context, "", "000001");
        }

        startLaunchIntent(context, intent, dbApp, options);
        FolderDataManager.getInstance(context)
                .clearUnreadPointFor(dbApp, FolderDataManager.getActivityClassName(intent));

        // false with an empty code marks a launch that went through.
        MonitorBehavior.appIconClickEvent(context, dbApp.getName(), dbApp.getPackageName(),
                dbApp.getVersionName(), false, "", sourceType);
    }

    /**
     * Reports false for each CTA-redirected or blocked path and true only when all filters pass;
     * this method never starts the activity, so starting it is left to the listener's owner.
     */
    public void launchAppWithCallback(Context context, Intent intent, DbApp dbApp,
            String sourceType, SwitchListener switchListener) {
        if (filters == null || filters.size() <= 0) {
            if (switchListener != null) {
                switchListener.onSwitched(false);
            }
            return;
        }

        if (shouldUseSystemLaunch(dbApp, context)) {
            launchCtaPermission(dbApp, context, intent, sourceType);
            if (switchListener != null) {
                switchListener.onSwitched(false);
            }
            return;
        }

        for (int i = 0; i < LaunchFilterManager.filters.size(); i++) {
            if (LaunchFilterManager.filters.get(i).accept(context, sourceType, dbApp)) {
                Logger.debug(TAG, "Intercepting application start");
                if (switchListener != null) {
                    switchListener.onSwitched(false);
                }
                return;
            }
        }

        if ("App_Start_Type_Duer".equals(sourceType)) {
            DeviceModuleManager.getInstance()
                    .getMessageSender()
                    .sendMessage(context, "", "000001");
        }

        if (switchListener != null) {
            switchListener.onSwitched(true);
        }

        MonitorBehavior.appIconClickEvent(context, dbApp.getName(), dbApp.getPackageName(),
                dbApp.getVersionName(), false, "", sourceType);
    }

    public void startLaunchIntent(Context context, Intent intent, DbApp dbApp, ActivityOptions options) {
        // setFlags replaces any flags the caller set; the camera and theme packages also get
        // CLEAR_TASK, so they start in a fresh task instead of resuming an old one.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                        Intent.FLAG_ACTIVITY_NEW_TASK
        );
        if (Objects.equals(dbApp.getPackageName(), "com.brirevan.camera.app")
                || Objects.equals(dbApp.getPackageName(), "com.brirevan.theme")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // When nothing resolves with MATCH_DEFAULT_ONLY, the launch is dropped silently.
        if (resolveInfo == null) {
            Logger.debug(TAG, "Activity not found");
            return;
        }

        final Intent finalIntent;
        // When the resolved activity belongs to this package, the launch is redirected to the
        // in-app password activity, which carries the original extras.
        if (TextUtils.equals(resolveInfo.activityInfo.packageName, "com.eg.android.AlipayGphone")) {
            Bundle bundle = intent.getExtras();
            finalIntent = new Intent(context, AlipayPasswordActivity.class);
            if (bundle != null) {
                finalIntent.putExtras(bundle);
            }
        } else {
            finalIntent = intent;
        }
        // The start is posted to the main thread, with the options bundle when options are given.
        HandlerUtil.postOnMain(() -> {
            if (options != null) {
                context.startActivity(finalIntent, options.toBundle());
            } else {
                context.startActivity(finalIntent);
            }
        });
    }

    /**
     * The last parameter is the launch source type passed through. With a null target activity,
     * permissions are queried for the app-store package and the component class becomes the
     * store's MainActivity, while the component package stays the app's own; isNormal then tells
     * CtaPermissionActivity this case.
     */
    private static void launchCtaPermission(DbApp dbApp, Context context, Intent intent, String dbAppInfo) {
        // 如果是启动如下AppStore的MainActivity,不需要校验权限
        String wakePackageName = dbApp.getPackageName();
        boolean isNormal = false;
        String targetActivity = dbApp.getTargetActivity();
        // AppStore: com.brirevan.appupdate/com.brirevan.watchappstore.module.view.MainActivity
        if (dbApp.getTargetActivity() == null) {
            isNormal = true;
            wakePackageName = "com.brirevan.appupdate";
            targetActivity = "com.brirevan.watchappstore.module.view.MainActivity";
        }

        ComponentName componentName = new ComponentName(dbApp.getPackageName(), targetActivity);

        String reason = CtaPermissionUtil.getActivityLabel(context, dbApp.getPackageName(),
                dbApp.getTargetActivity());
        ArrayList ctaBeans =
                (ArrayList) PermissionQuery.query(context, wakePackageName);
        CtaPermissionActivity.start(context, reason, ctaBeans, componentName, isNormal, dbApp, intent, dbAppInfo);
    }

    /**
     * 拉起介质图标
     */
    public void launchFromIcon(DbApp dbApp, String startType) {
        // Builds an explicit launcher intent carrying startType as the "params" extra.
        ComponentName componentName = new ComponentName(dbApp.getPackageName(), dbApp.getTargetActivity());
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        intent.setPackage(dbApp.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("params", startType);
        ResolveInfo resolveInfo = AppContext.getApplication()
                .getPackageManager()
                .resolveActivity(intent, 0);
        // Continues when the intent resolves or the app is a web app; the source type handed on is
        // always App_Start_Type_Icon, and startType only travels in the extra.
        if (resolveInfo != null || dbApp.getIsWebApp() == 1) {
            AppLauncher appLauncher = SingletonRegistry.get(AppLauncher.class);
            assert appLauncher != null;
            appLauncher.launchFromDb(
                    AppContext.getApplication(),
                    intent,
                    dbApp.getPackageName(),
                    dbApp,
                    "App_Start_Type_Icon");
        }
    }
}
