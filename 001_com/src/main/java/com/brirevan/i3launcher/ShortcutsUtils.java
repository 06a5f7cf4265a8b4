/*
 * Loads, filters and saves the app-shortcut list, kept as a JSON string through SharedManager
 * under SHORTCUTS_INFO_KEY. loadAppInfos starts from the stored list, or from built-in defaults
 * when nothing is stored, and keeps only entries that resolve to an activity. getDisplayedAppInfos
 * then drops the entries the app service marks hidden. queryLauncherActivities supplies the
 * candidate apps, and saveAppInfos writes the chosen list back under the same key that
 * loadAppInfos reads.
 */
package com.brirevan.i3launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.brirevan.i3launcher.other.pullupshortcuts.bean.AppListBean;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.List;

public class ShortcutsUtils {
    private static final String TAG = "ShortcutsUtils";
    /**
     * Storage key shared by loadAppInfos and saveAppInfos.
     */
    public static final String SHORTCUTS_INFO_KEY = "APP_LIST_SHORT_CUTS_INFO";

    /**
     * Used only when nothing is stored. An empty target activity means the package's launcher
     * activity is used, as loadAppInfos resolves it.
     */
    private static List<AppListBean.AppInfo> defaultAppInfos() {
        List<AppListBean.AppInfo> defaultAppInfos = CollectionUtils2.listOfNonNull(
                new AppListBean.AppInfo("com.brirevan.i3launcher",
                        "com.brirevan.i3launcher.other.newContact.view.OSContactActivity", null), //编辑联系人
                new AppListBean.AppInfo("com.brirevan.moment", "", null), //说说
                new AppListBean.AppInfo("com.brirevan.healthcheck", "", null), //健康检测
                new AppListBean.AppInfo("com.brirevan.camera.app",
                        "com.brirevan.camera.app.module.album.view.AlbumActivity", null), //相册
                new AppListBean.AppInfo("com.brirevan.weichat", "", null) //微信
        );
        return defaultAppInfos;
    }

    private static List<AppListBean.AppInfo> loadAppInfos() {
        Context context = ContextHolder2.getAppContext();
        PackageManager pm = context.getPackageManager();
        String appInfosStr = SharedManager.getInstance(context).getString(SHORTCUTS_INFO_KEY, "");
        Logger.debug(TAG, "getAppListSetting:appListInfoStr=" + appInfosStr);
        List<AppListBean.AppInfo> appInfos;
        // Only an empty stored string falls back to the defaults; a stored "[]" is parsed instead
        // and does not bring the defaults back.
        if (TextUtils.isEmpty(appInfosStr)) {
            appInfos = defaultAppInfos();
        } else {
            appInfos = (List<AppListBean.AppInfo>) JSONUtil.toCollection(appInfosStr, ArrayList.class, AppListBean.AppInfo.class);
        }
        appInfos = CollectionUtils2.nonNullList(appInfos, true);
        List<AppListBean.AppInfo> newAppInfos = new ArrayList<>();
        for (AppListBean.AppInfo appInfo : appInfos) {
            String packageName = appInfo.getPackageName();
            String targetActivity = appInfo.getTargetActivity();
            // With no target activity the package's launcher intent is used, otherwise an explicit
            // component; for example the moment entry, whose target is "", resolves through its
            // launcher intent.
            Intent intent = TextUtils.isEmpty(targetActivity) ? PackageUtil2.launcherIntentForPackage(packageName) : new Intent().setComponent(new ComponentName(packageName, targetActivity));
            ResolveInfo resolveInfo = PackageUtil2.resolveActivity(intent);
            // Entries that no longer resolve, such as an uninstalled app, are skipped rather than
            // kept.
            if (resolveInfo == null) {
                continue;
            }
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            // Each entry is rebuilt from the resolved activity, so an empty target becomes the
            // real class name and the icon is loaded fresh from PackageManager.
            newAppInfos.add(new AppListBean.AppInfo(activityInfo.packageName, activityInfo.name, activityInfo.loadIcon(pm)));
        }
        return newAppInfos;
    }

    public static List<AppListBean.AppInfo> getDisplayedAppInfos() {
        List<AppListBean.AppInfo> appInfos = loadAppInfos();
        List<AppListBean.AppInfo> displayedInfos = new ArrayList<>();
        AppServeImpl appServeImpl = AppServeImpl.getInstance(ContextHolder2.getAppContext());
        for (AppListBean.AppInfo appInfo : appInfos) {
            String packageName = appInfo.getPackageName();
            String targetActivity = appInfo.getTargetActivity();
            boolean isDisplay = appServeImpl.isDisplayActivity(packageName, targetActivity);
            Logger.debug(TAG, "displayShortcuts:packageName=" + packageName + ",targetActivity=" + targetActivity + ",display=" + isDisplay);
            // The device manager keeps its stored position whatever isDisplayActivity says.
            if ("com.brirevan.devicemanager".equals(packageName)) {
                //设备管理即使被设成隐藏也显示
                displayedInfos.add(appInfo);
                continue;
            }
            if (!isDisplay) {
                continue;
            }
            displayedInfos.add(appInfo);
        }
        return displayedInfos;
    }

    /**
     * Returns every MAIN/LAUNCHER activity that isDisplayActivity accepts, with the device manager
     * moved to the front if found. If that package has several launcher activities, only the last
     * one seen is kept.
     */
    public static List<ResolveInfo> queryLauncherActivities() {
        Context context = ContextHolder2.getAppContext();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        ResolveInfo deviceManagerInfo = null;
        List<ResolveInfo> newResolveInfos = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            String packageName = activityInfo.packageName;
            String className = activityInfo.name;
            if ("com.brirevan.devicemanager".equals(packageName)) {
                //设备管理即使被设成隐藏也显示
                deviceManagerInfo = resolveInfo;
                continue;
            }
            boolean isDisplay = AppServeImpl.getInstance(context).isDisplayActivity(packageName, className);
            if (!isDisplay) {
                continue;
            }
            newResolveInfos.add(resolveInfo);
        }
        if (deviceManagerInfo != null) {
            //设备管理排在首位
            newResolveInfos.add(0, deviceManagerInfo);
        }
        return newResolveInfos;
    }

    public static void saveAppInfos(Context context, List<AppListBean.AppInfo> appInfos) {
        // Serializes the list with JSONUtil and overwrites the stored value, which the next
        // loadAppInfos call reads back.
        String appInfosStr = JSONUtil.toJSON(appInfos);
        Logger.debug(TAG, "saveShortCuts:appInfosStr=" + appInfosStr);
        SharedManager.getInstance(context).saveString(SHORTCUTS_INFO_KEY, appInfosStr);
    }

    /**
     * 根据是否安装来判断相册在该设备上是否可用
     *
     * @param context 上下文
     * @return 相册是否可用
     */
    public static boolean isAlbumInstalled(Context context) {
        // An explicit component resolves only if that exact activity exists in the installed
        // package; flags 0 add no extra filtering.
        Intent intent = new Intent().setComponent(new ComponentName("com.brirevan.camera.app",
                "com.brirevan.camera.app.module.album.view.AlbumActivity"));
        PackageManager manager = context.getPackageManager();
        return manager.resolveActivity(intent, 0) != null;
    }

}
