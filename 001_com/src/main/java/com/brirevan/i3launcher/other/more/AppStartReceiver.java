/*
 * Listens for a launcher broadcast that asks to start an app, and does the work on a background
 * thread. For each request it finds the app's database record, falling back by package, then
 * builds or takes a start intent. It checks that the intent resolves to an activity, shows a "not
 * installed" toast if it does not, and otherwise hands the launch to AppLauncher. Notification
 * requests skip the resolution check and use the intent carried in "notification_intent".
 * register() must be called before unregister(), and both use the context given to the
 * constructor.
 */
package com.brirevan.i3launcher.other.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.brirevan.common.resource.shared.SharedKeyConstants_Launcher;
import com.brirevan.i3launcher.AppServeImpl;
import com.brirevan.i3launcher.AppLauncher;
import com.brirevan.i3launcher.HandlerUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.more.data.dao.DbApp;

/**
 * 启动应用的广播接收器
 *
 */
public class AppStartReceiver extends BroadcastReceiver {

    private static final String TAG = "AppStartReceiver";

    public static final String EXTRA_PACKAGE_NAME = "packageName";

    public static final String EXTRA_CLASS_NAME = "className";

    //app未安装时，显示的toast，加这个字段可以让组件自己控制toast内容
    public static final String EXTRA_UNINSTALL_TOAST = "uninstall_toast";

    //启动类型,shortcut:快捷方式启动策略，plugin：插件话策略
    public static final String EXTRA_STRATEGY_TYPE = "strategyType";

    /**
     * Optional ready-made start intent; when absent one is built from the class name or the
     * package's launch intent.
     */
    public static final String EXTRA_START_INTENT = "startIntent";

    public static final String ACTION_START_APP = "com.brirevan.launcher.startapp";

    public static final String STRATEGY_TYPE_SHORTCUT = "shortcut";

    public static final String STRATEGY_TYPE_PLUGIN = "plugin";

    private Context context;


    public AppStartReceiver(Context context) {
        this.context = context;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_START_APP);
        context.registerReceiver(this,filter);
    }

    public void unregister() {
        context.unregisterReceiver(this);
    }


    private void handleReceive(Context context, Intent intent) {
        handleStart(context, intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // onReceive only posts the work, so the database lookup and package manager calls in
        // handleStart run off the receiving thread.
        HandlerUtil.postInBackground(
                () -> handleReceive(context,intent)
        );
    }

    private void handleStart(Context context, Intent intent) {
        String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
        String targetActivity = intent.getStringExtra(EXTRA_CLASS_NAME);
        DbApp dbApp = null;
        String strategyType = intent.getStringExtra(EXTRA_STRATEGY_TYPE);
        Intent startIntent = intent.getParcelableExtra(EXTRA_START_INTENT);

        Logger.d(TAG, "onReceive:packageName=" + packageName + ",targetActivity=" + targetActivity+",strategyType="
                +strategyType);
        // A request without a package name is ignored.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        dbApp = AppServeImpl.getInstance(context).getApp(packageName, targetActivity);
        if (dbApp == null) {
            // Fallback lookup: the launcher's own package gets none; for the setting package, a
            // class not in settingEntries maps to the HomeStaticActivity record; any other package
            // takes any record for that package.
            if (!TextUtils.equals(packageName, "com.brirevan.i3launcher")) {
                if (TextUtils.equals(packageName, "com.brirevan.setting")
                        && !SharedKeyConstants_Launcher.settingEntries.contains(targetActivity)) {
                    dbApp = AppServeImpl.getInstance(context).getApp(
                            packageName,"com.brirevan.setting.module.home.view.HomeStaticActivity");
                } else {
                    dbApp = AppServeImpl.getInstance(context).getAppByPackage(packageName);
                }
            }
        }
        // A notification request with no record launches the carried notification intent directly,
        // without the resolution check.
        if (dbApp == null && TextUtils.equals("notification",strategyType)){
            Intent notificationIntent = intent.getParcelableExtra("notification_intent");
            SingletonRegistry.get(AppLauncher.class).launchActivity(context, notificationIntent, packageName, "");
            return;
        }

        if (TextUtils.equals("notification",strategyType)){
            startIntent = intent.getParcelableExtra("notification_intent");
        }else {
            // Intent precedence: the supplied start intent, then an explicit package/class intent,
            // then the package's launch intent, which is null when the package has no launcher
            // activity.
            if (startIntent == null) {
                if (!TextUtils.isEmpty(targetActivity)) {
                    startIntent =  new Intent().setClassName(packageName, targetActivity);

                }else {
                    startIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                }
            }
            ResolveInfo resolveInfo = null;
            if (startIntent != null){
                resolveInfo = context.getPackageManager().resolveActivity(startIntent,0);
            }
            // A missing or unresolvable intent ends the request with a toast; for plugin requests
            // the toast text comes from the start intent's uninstall_toast extra, and if that is
            // empty a plugin-specific default is used.
            if (startIntent == null || resolveInfo == null) {
                Logger.d(TAG, "dealStart:strategyType=" + strategyType + ",STRATEGY_TYPE_PLUGIN=" + STRATEGY_TYPE_PLUGIN);
                String toast = context.getString(R.string.string_app_not_installed);
                if (TextUtils.equals(strategyType, STRATEGY_TYPE_PLUGIN)) {
                    if (startIntent != null) {
                        toast = startIntent.getStringExtra(EXTRA_UNINSTALL_TOAST);
                    }
                    if (TextUtils.isEmpty(toast)) {
                        toast = context.getString(R.string.string_plugin_app_not_installed);
                    }
                }
                String finalToast = toast;

                RxUtils.runInBackground(() -> ToastUtil.show(context,finalToast));

                Logger.d(TAG, "dealStart:startIntent="+startIntent+",resolveInfo="+resolveInfo);
                return;
            }else {
                // For the camera package, a resolvable intent is pointed at the requested class
                // even when it was supplied ready-made.
                if ("com.brirevan.camera.app".equals(packageName) && !TextUtils.isEmpty(targetActivity)){
                    startIntent.setClassName(packageName, targetActivity);
                }
            }
        }

        AppLauncher appLauncher = SingletonRegistry.get(AppLauncher.class);
        assert appLauncher != null;
        // Apps with a record launch through launchFromDb with the icon start type; apps without
        // one launch by intent and package alone.
        if (dbApp == null) {
            /*数据库中没有对应应用时直接按包名启动*/
            appLauncher.launchActivity(context, startIntent, packageName, "");
        } else {
            appLauncher.launchFromDb(context, startIntent, packageName, dbApp, "App_Start_Type_Icon");
        }
    }
}
