/*
 * Gates activity and service starts before they reach BaseLaunchInterceptor: returning false
 * blocks the start, and calling the superclass lets it go ahead. Starts for the launcher's own
 * package pass at once. Special packages are blocked while the device is unbound, which shows
 * either a SIM/reboot prompt or a binding QR code. Any other start needs a stored app entry. It is
 * refused when parents have closed the app, when the function switch reports a disabled period, or
 * when the anti-addiction check reports a limit.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.initservice.serve.ILegalHolidayService;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.system.NetworkUtils;

public class AppLaunchInterceptor extends BaseLaunchInterceptor {

    private static final String TAG = TagFactory.buildTag("AssistantLaunch");

    private ILegalHolidayService holidayService;

    @Override
    public boolean startActivity(Context context, Intent intent, String pkgName, String className, String tag) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        if ("com.brirevan.i3launcher".equals(pkgName)) {
            return super.startActivity(context, intent, pkgName, className, tag);
        } else if (LauncherToneUtil.isSpecialPackage(pkgName) && !SystemProperties.getBoolean("persist.sys.bindstatus", false)) {
            // The reboot prompt appears only when there is neither a ready SIM nor a network
            // connection. Either one leads instead to the QR code and a throttled tone.
            if (!SimCardUtil.isSimReady(context) && !NetworkUtils.isNetworkConnected(context)) {
                PopWindowManager.getInstance(context).showInsertSimReboot(false);
                return false;
            } else {
                PopWindowManager.getInstance(context).showQrCodeBind();
                LauncherToneUtil.playToneThrottled(context);
                return false;
            }
        }
        DbApp app = null;
        // The app is looked up by package and class first. If the class is empty or there is no
        // exact match, the lookup falls back to package alone.
        if (!TextUtils.isEmpty(className)) {
            app = AppServeImpl.getInstance(context.getApplicationContext()).getApp(pkgName, className);
        }
        if (app == null) {
            app = AppServeImpl.getInstance(context.getApplicationContext()).getAppByPackage(pkgName);
        }
        if (app == null) {
            Logger.info(TAG, "startActivity entity is null");
            return false;
        }

        // A null isOpen counts as allowed; only an explicit false blocks the start, and it does so
        // with both an assistant message and a toast.
        if (app.getIsOpen() != null && !app.getIsOpen()) {
            DeviceModuleManager.getInstance().getMessageSender().sendMessage(context, context.getString(R.string.string_app_forbidden_by_parents), "000003");
            ToastUtil.showShort(context, context.getString(R.string.string_app_forbidden_by_parents));
            return false;
        }

        // The switch is keyed by resolvePackageName rather than the raw package, and the caller's
        // tag is passed along. A true result means the start falls in a disabled period.
        boolean isDisabledPeriod = SingletonRegistry.get(FunSwitchManager.class).updateFunSwitch(resolvePackageName(app), tag, true);
        Logger.info(TAG, "isDisabledPeriod = " + isDisabledPeriod);
        if (isDisabledPeriod) {
            DbApp finalApp = app;
            // The popup is posted to a background runner and the start is refused right away,
            // without waiting for it. finalApp gives the lambda an effectively final reference to
            // app.
            RxUtils.runInBackground((Runnable) () -> PopWindowManager.getInstance(context).showDisabledForbidPeriod(tag, resolvePackageName(finalApp),  SingletonRegistry.get(FunSwitchManager.class).getFunSwitchValue(resolvePackageName(finalApp))));
            return false;
        }
        // A true result from checkLimit means a limit applies, so the start is refused.
        if (SingletonRegistry.get(AntiAddictionService.class).checkLimit(app.getPackageName(),app.getClassName(), true)){
            return false;
        }

        return super.startActivity(context, intent, pkgName, className, tag);
    }

    @Override
    public boolean startService(Context context, Intent intent, String servicePkg) {
        if (context == null || TextUtils.isEmpty(servicePkg)) {
            return false;
        }
        if ("com.brirevan.i3launcher".equals(servicePkg)) {
            return super.startService(context, intent, servicePkg);
        } else if (LauncherToneUtil.isSpecialPackage(servicePkg) && !SystemProperties.getBoolean("persist.sys.bindstatus", false)) {
            if (!SimCardUtil.isSimReady(context) && !NetworkUtils.isNetworkConnected(context)) {
                PopWindowManager.getInstance(context).showInsertSimReboot(false);
                return false;
            } else {
                PopWindowManager.getInstance(context).showQrCodeBind();
                LauncherToneUtil.playToneThrottled(context);
                return false;
            }
        }
        // A service is matched by package alone, since no class name is available here.
        DbApp app = AppServeImpl.getInstance(context.getApplicationContext()).getAppByPackage(servicePkg);
        if (app == null) {
            Logger.info(TAG, "startService entity is null");
            return false;
        }
        // Unlike an activity start, a blocked service shows only a toast and sends no assistant
        // message.
        if (app.getIsOpen() != null && !app.getIsOpen()) {
            ToastUtil.showShort(context, context.getString(R.string.string_app_forbidden_by_parents));
            return false;
        }

        // Here the app's name, not a caller tag, is the second argument, and it is reused as the
        // popup's first argument.
        boolean isDisabledPeriod = SingletonRegistry.get(FunSwitchManager.class).updateFunSwitch(resolvePackageName(app), app.getName(), true);
        Logger.info(TAG, "isDisabledPeriod = " + isDisabledPeriod);
        if (isDisabledPeriod) {
            RxUtils.runInBackground((Runnable) () -> PopWindowManager.getInstance(context).showDisabledForbidPeriod(app.getName(), resolvePackageName(app), SingletonRegistry.get(FunSwitchManager.class).getFunSwitchValue(resolvePackageName(app))));
            return false;
        }

        if (SingletonRegistry.get(AntiAddictionService.class).checkLimit(app.getPackageName(),app.getClassName(), true)){
            return false;
        }

        return super.startService(context, intent, servicePkg);
    }


    /**
     * 用于管理功能开关的包名，优先使用功能开关包名
     *
     * @return 包名
     */
    public static String resolvePackageName(DbApp dbApp) {
        // Returns an empty string for null. Otherwise it returns the function-switch package if
        // one is set, else the app's own package: an empty switch name with package com.a yields
        // com.a.
        if (dbApp == null) {
            return "";
        }
        String functionalSwitchPackageName = dbApp.getFunSwitchPackageName();
        Logger.info(TAG, "getFunPackageName query FUN_SWITCH_PACKAGE_NAME : " + functionalSwitchPackageName);
        return !TextUtils.isEmpty(functionalSwitchPackageName) ? functionalSwitchPackageName : dbApp.getPackageName();
    }

}
