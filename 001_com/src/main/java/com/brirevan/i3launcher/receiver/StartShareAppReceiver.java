/*
 * Turns a share-start broadcast into a launch of another app's activity. The broadcast carries a
 * type and a JSON string: type 1 is parsed into a ShareAppMsg and sent with a Chat scene, type 2
 * into a ShareAppPublish with a Moment scene. After logging the transaction, checkAndStart
 * requires a target package and class and an installed package, then queries that package's
 * function switch. Only from the listener's completion callback does launchShareTarget run its
 * remaining gates in order: switch status, installation, abnormal disable, anti-addiction and
 * exported activity. The first gate that fails shows a toast and stops; otherwise the activity is
 * started with a request bundle.
 */
package com.brirevan.i3launcher.receiver;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirevan.function.api.funmanager.bean.NetFunSwitch;
import com.brirevan.i3launcher.AntiAddictionService;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.FunSwitchListener;
import com.brirevan.i3launcher.FunSwitchManager;
import com.brirevan.i3launcher.IntegerChecks;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ShareTransactionHelper;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.DbAbnormalDisabled;
import com.brirevan.initservice.other.mode.service.official_disable.service.OfficialForbidDbServeImpl;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.share.bean.ShareAppMsg;
import com.brirevan.share.bean.ShareAppPublish;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;
import com.brirevan.shareapi.share.interfaces.Scene;
import com.brirevan.shareapi.share.sharescene.Chat;
import com.brirevan.shareapi.share.sharescene.Moment;
import com.brirevan.utils.encode.JSONUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description : 启动第三方应用广播
 */

public class StartShareAppReceiver extends BroadcastReceiver {

    private static final String TAG = "Share_StartShareAppReceiver";
    /**
     * Values of the type extra; any other value, including the 0 used when the extra is absent, is
     * only logged.
     */
    private static final int TYPE_APP_MSG = 1;
    private static final int TYPE_APP_PUBLISH = 2;

    @Override
    public void onReceive(final Context context, Intent intent) {
        final int type = intent.getIntExtra("com.brirevan.share.start.app.type", 0);
        final String info = intent.getStringExtra("com.brirevan.share.start.app.info");
        Logger.debug(TAG, "receive start app type = " + type + " info = " + info);
        if (type == TYPE_APP_MSG) {
            final ShareAppMsg shareAppMsg = parseAppMsg(info);
            Logger.debug(TAG, "start share app = " + shareAppMsg);
            // parseAppMsg never returns null, so this check always passes; parse failures show up
            // as fields left unset instead.
            if (shareAppMsg != null) {
                shareAppMsg(context, shareAppMsg);
            }
        } else if (type == TYPE_APP_PUBLISH) {
            final ShareAppPublish shareAppPublish = parseAppPublish(info);
            Logger.debug(TAG, "start share app = " + shareAppPublish);
            if (shareAppPublish != null) {
                sharePublish(context, shareAppPublish);
            }
        } else {
            Logger.debug(TAG, "start share app type is " + type);
        }
    }

    /**
     * Copies each known key that is present into a new ShareAppMsg, and absent keys leave their
     * field untouched. On a JSON error the exception is logged and the object is returned with
     * whatever fields were set before the failing step, so callers never get null. getString also
     * accepts numbers and booleans and returns them as text.
     */
    public ShareAppMsg parseAppMsg(String info) {
        final ShareAppMsg shareAppMsg = new ShareAppMsg();

        try {
            JSONObject jsonObject = new JSONObject(info);
            if (jsonObject.has("appName")) {
                shareAppMsg.setAppName(jsonObject.getString("appName"));
            }
            if (jsonObject.has("desc")) {
                shareAppMsg.setDesc(jsonObject.getString("desc"));
            }
            if (jsonObject.has("extInfo")) {
                shareAppMsg.setExtInfo(jsonObject.getString("extInfo"));
            }
            if (jsonObject.has("appName")) {
                shareAppMsg.setAppName(jsonObject.getString("appName"));
            }
            if (jsonObject.has("packageName")) {
                shareAppMsg.setPackageName(jsonObject.getString("packageName"));
            }
            if (jsonObject.has("targetClass")) {
                shareAppMsg.setTargetClass(jsonObject.getString("targetClass"));
            }
            if (jsonObject.has("targetPackage")) {
                shareAppMsg.setTargetPackage(jsonObject.getString("targetPackage"));
            }
            if (jsonObject.has("transaction")) {
                shareAppMsg.setTransaction(jsonObject.getString("transaction"));
            }
        } catch (JSONException e) {
            Logger.error(TAG, "parse error = " + e);
        }

        return shareAppMsg;
    }

    /**
     * Same key mapping and error handling as parseAppMsg, filling a ShareAppPublish instead.
     */
    public ShareAppPublish parseAppPublish(String info) {
        final ShareAppPublish shareAppPublish = new ShareAppPublish();

        try {
            JSONObject jsonObject = new JSONObject(info);
            if (jsonObject.has("appName")) {
                shareAppPublish.setAppName(jsonObject.getString("appName"));
            }
            if (jsonObject.has("desc")) {
                shareAppPublish.setDesc(jsonObject.getString("desc"));
            }
            if (jsonObject.has("extInfo")) {
                shareAppPublish.setExtInfo(jsonObject.getString("extInfo"));
            }
            if (jsonObject.has("appName")) {
                shareAppPublish.setAppName(jsonObject.getString("appName"));
            }
            if (jsonObject.has("packageName")) {
                shareAppPublish.setPackageName(jsonObject.getString("packageName"));
            }
            if (jsonObject.has("targetClass")) {
                shareAppPublish.setTargetClass(jsonObject.getString("targetClass"));
            }
            if (jsonObject.has("targetPackage")) {
                shareAppPublish.setTargetPackage(jsonObject.getString("targetPackage"));
            }
            if (jsonObject.has("transaction")) {
                shareAppPublish.setTransaction(jsonObject.getString("transaction"));
            }
        } catch (JSONException e) {
            Logger.error(TAG, "parse error = " + e);
        }

        return shareAppPublish;
    }

    private void shareAppMsg(Context context, ShareAppMsg shareAppMsg) {
        ShareTransactionHelper transactionHelper = new ShareTransactionHelper(context);
        // The transaction start is logged before any check, so it is recorded even when the launch
        // is refused later.
        transactionHelper.logShareStart(shareAppMsg.getTransaction());

        checkAndStart(context, shareAppMsg.getTransaction(), shareAppMsg.getAppName(), shareAppMsg.getTargetPackage(),
                shareAppMsg.getTargetClass(), shareAppMsg.getExtInfo(), new Chat());
    }

    private void sharePublish(Context context, ShareAppPublish shareAppPublish) {
        ShareTransactionHelper transactionHelper = new ShareTransactionHelper(context);
        transactionHelper.logShareStart(shareAppPublish.getTransaction());

        // Same path as shareAppMsg but with a Moment scene in the request.
        checkAndStart(context, shareAppPublish.getTransaction(), shareAppPublish.getAppName(),
                shareAppPublish.getTargetPackage(), shareAppPublish.getTargetClass(), shareAppPublish.getExtInfo(),
                new Moment());
    }

    private void checkAndStart(final Context context, final String transaction, final String appName, final String targetPackage,
                               final String targetClass, final String extInfo, final Scene scene) {
        // An empty package or class ends the share with a log only, no toast.
        if (TextUtils.isEmpty(targetClass) || TextUtils.isEmpty(targetPackage)) {
            Logger.debug(TAG, "target package or target class is null!");
            return;
        }

        try {
            // Only the exception matters here: a package unknown to PackageManager shows the
            // install hint and nothing further runs.
            context.getPackageManager().getPackageInfo(targetPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            showNotInstalled(context, appName);
            return;
        }

        // The launch continues only from queryFunCompleted; the data-change and sync callbacks do
        // nothing, so if only those fire the share is never started.
        SingletonRegistry.get(FunSwitchManager.class).queryFunSwitch(targetPackage, new FunSwitchListener() {
            @Override
            public void queryFunCompleted(NetFunSwitch netFunSwitch) {
                launchShareTarget(context, appName, targetPackage, targetClass, transaction, extInfo, scene, netFunSwitch);
            }

            @Override
            public void funDataChanged(NetFunSwitch netFunSwitch) {

            }

            @Override
            public void syncAllFunCompleted(Map<String, NetFunSwitch> appList) {

            }
        });
    }

    private void launchShareTarget(Context context, String appName, String targetPackage, String targetClass,
                                   String transaction, String extInfo, Scene scene, NetFunSwitch netFunSwitch) {
        // Launch proceeds only when the switch status is null or 0, and any other value shows the
        // app-not-open toast. netFunSwitch is dereferenced directly, so the listener has to pass a
        // non-null value.
        if (!IntegerChecks.isNullOrZero(netFunSwitch.getSwitchStatus())) {
            Logger.debug(TAG, "app not open!");
            ToastUtil.show(context, context.getString(R.string.app_not_open));
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(targetPackage, targetClass);

        Bundle bundle = new Bundle();
        // The request carries a fixed result code 1000 together with the caller's extInfo, scene
        // and transaction, and is written into the bundle that becomes the intent's extras.
        ShowMessageFromXTC.Request request = new ShowMessageFromXTC.Request();
        request.setResultCode(1000);
        request.setExtInfo(extInfo);
        request.setScene(scene);
        request.setTransaction(transaction);
        request.toBundle(bundle);

        intent.putExtras(bundle);
        // Installation is checked again because the switch callback comes between the first check
        // in checkAndStart and this point.
        PackageInfo info = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            info = packageManager.getPackageInfo(targetPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }

        if (null == info) {
            showNotInstalled(context, appName);
            return;
        }

        // Gate order decides which toast the user sees: abnormal disable is reported before
        // anti-addiction, and both before any update hint.
        if (isAbnormallyDisabled(context, targetPackage)) {
            showAbnormalDisabled(context, appName);
            return;
        }

        // isActivityEnabled returns true when the anti-addiction service limits this package and
        // class, and true blocks the launch.
        if (isActivityEnabled(targetPackage, targetClass)) {
            showAntiAddiction(context, appName);
            return;
        }

        // The resolved activity has to be exported and belong to the target package. Otherwise, or
        // if startActivity cannot find it, the user is asked to update the app.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null && isExportedActivity(resolveInfo, targetPackage)) {
            // 启动
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException notFoundException) {
                showNeedUpdate(context, appName);
            }
        } else {
            showNeedUpdate(context, appName);
        }
    }

    /**
     * False when the resolved entry has no activityInfo, is not exported, or comes from another
     * package.
     */
    private boolean isExportedActivity(ResolveInfo resolveInfo, String targetPackage) {
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        return activityInfo != null && activityInfo.exported && targetPackage.equals(activityInfo.packageName);
    }

    private void showNotInstalled(Context context, String appName) {
        Logger.debug(TAG, "activity not found exception!");
        ToastUtil.show(context, context.getString(R.string.please_to_store_install) + appName);
    }

    private void showNeedUpdate(Context context, String appName) {
        Logger.debug(TAG, "app need update!");
        ToastUtil.show(context, context.getString(R.string.please_to_store_update) + appName);
    }

    private void showOfficialDisabled(Context context, String appName) {
        Logger.debug(TAG, "app is official disabled");
        ToastUtil.show(context, context.getString(R.string.app_official_disabled) + appName);
    }

    /**
     * Unlike the other hints, this toast does not append the app name.
     */
    private void showAbnormalDisabled(Context context, String appName) {
        Logger.debug(TAG, "app is abnormal disabled");
        ToastUtil.show(context, context.getString(R.string.app_abnormal_disabled));
    }

    private void showAntiAddiction(Context context, String appName) {
        Logger.debug(TAG, "app is anti addiction");
        ToastUtil.show(context, context.getString(R.string.app_anti_addiction) + appName);
    }


    /**
     * 判断应用是否触发防沉迷
     *
     * @return true:被防沉迷 false:没有触发防沉迷
     */
    public boolean isActivityEnabled(String packageName, String className) {
        return SingletonRegistry.get(AntiAddictionService.class).checkLimit(packageName, className, false);
    }


    /**
     * Reads the first row of the anti-addiction config provider. A null or empty cursor and
     * missing columns leave their values at 0, which gives false. The limit applies only when
     * isOpen is 1, both durations are non-zero and totalDuration divided by 60 (integer division)
     * reaches antiDuration. Example: antiDuration 30 and stored totalDuration 1850 give 1850 / 60
     * = 30, so 30 >= 30 returns true; 1799 gives 29 and returns false. The cursor is closed in
     * finally even if reading throws.
     */
    public boolean isAntiAddictionLimited(Context context) {
        long antiDuration = 0;
        int antiSwitch = 0;
        long totalDuration = 0;

        Uri subscriberUri = Uri.parse("content://com.brirevan.i3launcher.anti.config/antiAddictionConfig");
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(subscriberUri, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int durationIndex = cursor.getColumnIndex("antiDuration");
                int switchIndex = cursor.getColumnIndex("isOpen");
                int totalIndex = cursor.getColumnIndex("totalDuration");

                if (durationIndex != -1) {
                    antiDuration = cursor.getLong(durationIndex);
                }
                if (switchIndex != -1) {
                    antiSwitch = cursor.getInt(switchIndex);
                }
                if (totalIndex != -1) {
                    totalDuration = cursor.getLong(totalIndex) / 60;
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.debug(TAG, "antiDuration:" + antiDuration + "antiSwitch" + antiSwitch);
        return (antiSwitch == 1) && (totalDuration != 0) && (antiDuration != 0) && (totalDuration >= antiDuration);
    }

    /**
     * Looks up the stored app row for the package in i3launcher.db and the list of abnormally
     * disabled apps; a null or empty list returns false at once. For each list entry with the same
     * package name, a null version code disables every version. A set version code disables only
     * when it equals the stored app's version code, and without a stored row such an entry does
     * not match. Example: entry version code null gives true; entry 20 with stored 20 gives true,
     * with stored 21 false.
     */
    public boolean isAbnormallyDisabled(Context context, String packageName) {
        DatabaseDao<DbApp> dbAppDao = new DatabaseDao<>(context, DbApp.class, "i3launcher.db");
        // 取出要启动的app信息
        DbApp dbApp = dbAppDao.queryForFirst("packageName", packageName);
        List<DbAbnormalDisabled> dbAbnormalDisableds = OfficialForbidDbServeImpl.getInstance(context)
                .queryAbnormalDisabledApps();
        Logger.debug(TAG, "dbAbnormalDisableds " + JSONUtil.toJSON(dbAbnormalDisableds));
        if (dbAbnormalDisableds == null || dbAbnormalDisableds.size() == 0) {
            return false;
        }

        for (DbAbnormalDisabled dbAbnormalDisabled : dbAbnormalDisableds) {
            if (packageName.equals(dbAbnormalDisabled.getPackageName())) {
                if (dbAbnormalDisabled.getVersionCode() == null) {
                    return true;
                } else if (dbApp != null && dbAbnormalDisabled.getVersionCode().equals(dbApp.getVersionCode())) {
                    return true;
                }
            }
        }

        return false;
    }
}
