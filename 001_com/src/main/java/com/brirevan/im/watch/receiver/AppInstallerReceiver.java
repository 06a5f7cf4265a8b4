/*
 * Keeps a process-wide map from package name to the receivers and sync message types that package
 * declares, so other code can read which installed apps take sync broadcasts. initInstalledApps
 * fills the map by scanning the packages PackageManager returns, and onReceive keeps it current as
 * packages are added, replaced or removed. A package enters the map through addApp only if it has
 * a receiver for the action made from its package name plus ".im.data" (WECHAT_PACKAGE passes
 * without one) and it declares a usable SYNC_MSG_TYPE meta-data list. The map is a
 * ConcurrentHashMap shared by the static methods and every receiver instance.
 */
package com.brirevan.im.watch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.brirevan.i3launcher.Logger.error;
import static com.brirevan.i3launcher.Logger.info;
import static com.brirevan.i3launcher.Logger.warning;

/**
 * App安装器广播接收器
 */
public class AppInstallerReceiver extends BroadcastReceiver {
    private static final String TAG = LogTag.tag("AppInstallerReceiver");

    public static final String WECHAT_PACKAGE = "com.brirevan.weichat";

    /**
     * Keyed by package name, so a later addApp for the same package overwrites its entry.
     * getInstalledApps returns this live map, not a copy.
     */
    private static Map<String, InstalledAppInfo> installedApps = new ConcurrentHashMap<>();

    /**
     * Becomes true only when loadInstalledApps found at least one package. A failed or empty scan
     * leaves it false, so the next initInstalledApps call scans again.
     */
    private static boolean hadInitInstalledApp = false;

    public static void initInstalledApps(Context context) {
        if (hadInitInstalledApp) {
            return;
        }
        hadInitInstalledApp = loadInstalledApps(context);
        info(TAG, "initInstalledApp hadInitInstalledApp");
    }

    /**
     * 获取安装成功接收SYNC_BROADCAST广播，并且申明了SYNC_MSG_TYPE的app信息
     */
    public static Map<String, InstalledAppInfo> getInstalledApps() {
        return installedApps;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (TextUtils.isEmpty(intent.getAction())) {
            error(TAG, "action is null.");
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            error(TAG, "uri is null");
            return;
        }
        // For package broadcasts the data URI has the form package:<name>, so the scheme-specific
        // part is the package name.
        String pkgName = uri.getSchemeSpecificPart();
        // Replaced and added both re-run addApp, which reads the receivers and meta-data again and
        // overwrites any old entry. Any other action is ignored.
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)) {
            removeApp(pkgName);
        } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REPLACED)) {
            addApp(context, pkgName);
        } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
            addApp(context, pkgName);
        }
    }

    private static boolean loadInstalledApps(Context context) {
        info(TAG, "loadInstalledApp");
        List<PackageInfo> packages = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            // A thrown exception is only logged. packages stays null and the method reports
            // failure.
            packages = packageManager.getInstalledPackages(
                    PackageManager.MATCH_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            error(TAG, e);
        }
        if (packages == null || packages.isEmpty()) {
            info(TAG, "loadInstalledApp failure");
            return false;
        } else {
            for (int i = 0, l = packages.size(); i < l; i++) {
                PackageInfo pi = packages.get(i);
                // Each package goes through the same filter as a live install. Packages without a
                // receiver or SYNC_MSG_TYPE are skipped without failing the scan.
                addApp(context, pi.packageName);
            }
            return true;
        }
    }

    private static void addApp(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            error(TAG, "pkgName is null");
            return;
        }
        info(TAG, "addApp:" + pkgName);
        List<ResolveInfo> list = queryReceivers(context, pkgName);
        // Without a matching receiver the package is dropped. The exception is WECHAT_PACKAGE,
        // which continues and may be stored with a null or empty receivers list.
        if (list == null || list.size() == 0) {
            warning(TAG, "statement broadcast " + pkgName + ".im.data in AndroidManifest.xml");
            if (!pkgName.equals(WECHAT_PACKAGE)) {
                return;
            }
        }
        // 获取接收同步消息广播的包中，申明了哪些同步类型
        List<String> msgTypes = getSyncMsgTypes(context, pkgName);
        // 如果没有对应的SYNC_MSG_TYPE就不给其他应用发同步消息
        if (msgTypes == null || msgTypes.size() == 0) {
            return;
        }
        InstalledAppInfo installedApp = new InstalledAppInfo(list, msgTypes);
        installedApps.put(pkgName, installedApp);
    }

    private static List<ResolveInfo> queryReceivers(Context context, String pkgName) {
        // The action is built from the package name. For example, package a.b is queried with
        // action a.b.im.data.
        Intent intent = new Intent(pkgName + ".im.data");
        return context.getPackageManager().queryBroadcastReceivers(intent,
                PackageManager.GET_INTENT_FILTERS);
    }

    /**
     * Reads SYNC_MSG_TYPE from the application meta-data and turns it into a list.
     * "[0000001,0000002]" gives ["0000001","0000002"], "[all]" gives ["all"], and "[1,,2]" gives
     * ["1","2"] because empty pieces are dropped. Returns null when the package is unknown, has no
     * meta-data or no key, or the value is two characters or fewer, such as "[]".
     */
    private static List<String> getSyncMsgTypes(Context context, String pkgName) {
        Bundle bundle = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);
            //获取meta-data声明的属性
            bundle = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            error(TAG, e);
        }
        // 检查是否声明了meta-data
        if (bundle == null) {
            warning(TAG, "need statement " + pkgName + ".im.data"
                    + " broadcast in AndroidManifest.xml");
            return null;
        }
        // 如果没有SYNC_MSG_TYPE，则不向其发送同步消息
        Object obValue = bundle.get("SYNC_MSG_TYPE");
        if (obValue == null) {
            warning(TAG, "need statement SYNC_MSG_TYPE metaData in AndroidManifest.xml");
            return null;
        }
        // A meta-data value may be a non-string such as an integer, so it is turned into text
        // before parsing.
        String value = String.valueOf(obValue);
        /*
          SYNC_MSG_TYPE的值需为“[0000001,0000002]”格式，
          值为空或长度不足以包含“[]”时视为无效。
         */
        if (TextUtils.isEmpty(value) || value.length() <= 2) {
            warning(TAG, "SYNC_MSG_TYPE value is not correct,must contain '[]'");
            return null;
        }
        //去除头尾的中括号后的真实内容，格式为：“0000001,0000002”
        value = value.substring(1, value.length() - 1);
        if (TextUtils.isEmpty(value)) {
            warning(TAG, "SYNC_MSG_TYPE value format is error,value:" + value);
            return null;
        }
        List<String> synCTypeValue = new ArrayList<>();
        //值为all时直接返回
        if (value.equals("all")) {
            synCTypeValue.add(value);
            return synCTypeValue;
        }
        String[] types = value.split(",");
        // split drops trailing empty strings, so a value of only commas, as in "[,]", gives an
        // empty array and null.
        if (types.length == 0) {
            warning(TAG, "SYNC_MSG_TYPE value format is error,value:" + value);
            return null;
        }
        for (String type : types) {
            if (!TextUtils.isEmpty(type)) {
                synCTypeValue.add(type);
            }
        }
        // The list is never empty here. split removed the trailing empties, so the last piece is
        // non-empty and was added.
        return synCTypeValue;
    }

    private static void removeApp(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            warning(TAG, "pkgName is null");
            return;
        }
        installedApps.remove(pkgName);
    }

    /**
     * The entry kept per package: its matching receivers and its declared type list, both held as
     * the references passed in.
     */
    public static class InstalledAppInfo {

        public List<ResolveInfo> receivers;  //接收同步广播的接收器

        public List<String> syncMsgTypes; //消息类型

        public InstalledAppInfo(List<ResolveInfo> receivers, List<String> msgTypes) {
            this.receivers = receivers;
            this.syncMsgTypes = msgTypes;
        }
    }
}
