package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brirevan.i3launcher.module.home.osv2.HideIconInfo;
import com.brirevan.ultraframework.pm.PackageManagerEx;

/**
 * 应用列表移除模式用的应用工具：哪些入口可以移除、禁用融合应用入口、卸载应用，以及通知应用中心（应用商店）
 */
public class AppUtil2 {

    private static final String TAG = "AppUtil2";

    /** 通知应用中心停止某应用的下载/更新（应用中心在手表上另行安装） */
    private static final String ACTION_CANCEL_UPDATE = "com.brirevan.appupdate.intent.action.CANCEL_UPDATE";

    /** 通知应用中心某应用已被卸载 */
    private static final String ACTION_APP_UNINSTALLED = "com.brirevan.appupdate.intent.action.APP_UNINSTALLED";

    private static final String EXTRA_PACKAGE_NAME = "packageName";

    /**
     * 不能从列表移除的入口：预装的系统应用；其中的融合应用入口除外（它们可以被禁用）
     */
    public static boolean isActivityAllowed(String packageName, String activity) {
        return isSystemApp(ContextHolder2.getAppContext(), packageName)
                && !isForbiddenActivity(packageName, activity);
    }

    /**
     * 融合应用的入口（同一包内按别名区分的应用，见 AppFusionManager2）：移除时只禁用该入口
     */
    public static boolean isForbiddenActivity(String packageName, String activity) {
        return AppFusionManager2.getInstance(ContextHolder2.getAppContext()).hasPackageAlias(packageName, activity);
    }

    /**
     * 禁用融合应用入口：应用列表不再显示该图标
     */
    public static void forbidActivity(String packageName, String activity) {
        Logger.info(TAG, "forbidActivity: " + packageName + "/" + activity);
        AppServeImpl.getInstance(ContextHolder2.getAppContext()).addHideIcon(new HideIconInfo(packageName, activity));
    }

    public static void sendCancelUpdateBroadcast(Context context, String packageName) {
        Intent intent = new Intent(ACTION_CANCEL_UPDATE);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        context.sendBroadcast(intent);
    }

    public static void sendAppStoreStatus(Context context, String packageName) {
        Intent intent = new Intent(ACTION_APP_UNINSTALLED);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        context.sendBroadcast(intent);
    }

    /**
     * 静默卸载（系统应用标志 DELETE_SYSTEM_APP），结果回调 observer（返回码 1 为成功）
     */
    public static void uninstallApp(Context context, String packageName,
                                    final PackageManagerEx.PackageDeleteObserver observer) {
        new PackageInstaller().uninstall(context, packageName, PackageManager.DELETE_SYSTEM_APP,
                new PackageInstaller.UninstallListener() {
                    @Override
                    public void onResult(String packageName, int returncode) {
                        observer.packageDeleted(packageName, returncode);
                    }
                });
    }

    private static boolean isSystemApp(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
