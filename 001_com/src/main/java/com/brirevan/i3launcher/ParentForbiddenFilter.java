/*
 * Launch filter that blocks an app during a disabled period, or when a parent has switched it off,
 * and shows a popup in either case. The period check runs first and returns before the parent flag
 * is read, so at most one popup appears per launch. getAppLabel is a separate helper that maps a
 * record to its display name.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.initservice.behavior.MonitorBehavior;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.systemui.pop.PopWindowManager;

public class ParentForbiddenFilter implements LaunchFilter<DbApp>{
    private static final String TAG =  LaunchTags.buildTag("ParentForbiddenFilter");

    @Override
    public boolean accept(Context context, String apptype, DbApp dbApp) {
        // 检查不可用时段逻辑
        FunSwitchManager funSwitchManager = SingletonRegistry.get(FunSwitchManager.class);
        String packageName;
        // When the fun-switch package name is set, it is used for the period check instead of the
        // app's own package.
        if (!TextUtils.isEmpty(dbApp.getFunSwitchPackageName())) {
            packageName = dbApp.getFunSwitchPackageName();
        } else {
            packageName = dbApp.getPackageName();
        }
        boolean isDisabledPeriod = funSwitchManager.updateFunSwitch(packageName, dbApp.getName(),true);
        Logger.info(TAG,"isDisabledPeriod = "+isDisabledPeriod);
        if (isDisabledPeriod) {
            // The popup is posted in the background, and the filter returns true at once without
            // waiting for it.
            RxUtils.runInBackground(() -> PopWindowManager.getInstance(context).showDisabledForbidPeriod(dbApp.getName(),
                    AppLaunchInterceptor.resolvePackageName(dbApp), SingletonRegistry.get(FunSwitchManager.class)
                    .getFunSwitchValue(AppLaunchInterceptor.resolvePackageName(dbApp))));
            return true;
        }

        // 是否家长禁用
        if (dbApp.getIsOpen() != null && !dbApp.getIsOpen()) {
            Logger.debug(TAG, "parent forbidden app");
            MonitorBehavior.appIconClickEvent(context,
                    dbApp.getName(), dbApp.getPackageName(), dbApp.getVersionName(),
                    true, "0" ,apptype);
            RxUtils.runInBackground(() -> PopWindowManager.getInstance(
                    context).showDisabledForbid(dbApp.getName()));

            // Launches of this app type also get a forbidden message through the device module
            // sender.
            if ("App_Start_Type_Duer".equals(apptype)) {
                DeviceModuleManager.getInstance().getMessageSender().sendMessage(context,
                        context.getString(R.string.string_app_forbidden_by_parents),
                        "000003");
            }

            return true;
        }
        return false;
    }

    /**
     * Returns an empty string for null and the stored name when the package is empty. The two
     * listed packages get labels from string resources, ignoring their stored names; every other
     * package gets its stored name.
     */
    public static String getAppLabel(Context context,DbApp dbApp) {
        String appLabel;
        if (null == dbApp) {
            return new String();
        } else if (TextUtils.isEmpty(dbApp.getPackageName())) {
            return dbApp.getName();
        } else {
            switch (dbApp.getPackageName()) {
                case "com.brirevan.cardpack":
                    appLabel = context.getString(R.string.app_name_com_brirevan_card_pack);
                    break;
                case "com.eg.android.AlipayGphone":
                    appLabel = context.getString(R.string.app_name_com_eg_android_AlipayGphone);
                    break;
                default:
                    appLabel = dbApp.getName();
                    break;
            }
        }
        return appLabel;
    }
}
