/*
 * Builds and holds the catalogue of function switches that the launcher reports in a full sync. A
 * lazily created singleton keeps switchEntries, which holds custom switches keyed by package.
 * Construction fills it from chat-app entries, an assets JSON and a video-chat entry, and
 * registerSwitch adds more later. getLauncherItems merges launcher activities, those entries and
 * web apps from a content provider into sync items, and records each reported package in the
 * static whitelist shared with FunManagerServiceImpl. Other readers collect module, GDPR and
 * function switches from manifest meta-data, assets and a system file, parsed by Gson helpers that
 * log and report malformed JSON and return an empty list.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brirevan.common.resource.util.PackageManagerDataCache;
import com.brirevan.funmanager.net.bean.NetFunAllParams;
import com.brirevan.funmanager.serve.bean.AppFunSwitch;
import com.brirevan.modulemanager.server.bean.AppModuleSwitch;
import com.brirevan.i3launcher.AppResources14.StringRes;
import com.brirevan.utils.storage.FileUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 功能开关配置。
 */

public class FunSwitchConfig {
    private static final String logTag = "FunConfig";

    
    /**
     * Module switch list in the app's assets; getModuleSwitches reads it under the source name
     * "launcher".
     */
    private static final String moduleSwitchAssetPath = "module_switch/module_switches.json";
    
    /**
     * Function switch list in the app's assets, read by loadSwitches.
     */
    private static final String funSwitchAssetPath = "fun_switch/fun_switches.json";

    /**
     * Holds the singleton; getInstance fills it with compareAndSet, so only one instance is ever
     * published.
     */
    private static final AtomicReference<FunSwitchConfig> instance = new AtomicReference<>();
    private static final String moduleSwitchVendorPath = Environment.getRootDirectory() + "/vendor/res/module_switch.json";

    /**
     * Packages that are never reported. Membership is tested with containsValue, so each value
     * must be the package name itself.
     */
    private static Map<String, String> excludedPackages = new HashMap<>();
    /**
     * Public and mutable. getLauncherItems and addWebAppItems add every reported package, and
     * nothing in this class removes entries, so the map only grows across sync builds.
     */
    public static Map<String, String> whitelistPackages;
    /**
     * Starts empty; any package added here is dropped from launcher, custom and web items.
     */
    public static Map<String, String> blockedPackages;

    static {
        excludedPackages.put("com.brirevan.setting", "com.brirevan.setting");

        whitelistPackages = new HashMap<>();
        whitelistPackages.put("com.netease.xtc.cloudmusic", "com.netease.xtc.cloudmusic");
        whitelistPackages.put("com.brirevan.quickdial", "com.brirevan.quickdial");
        whitelistPackages.put("com.brirevan.quickdial110", "com.brirevan.quickdial110");
        whitelistPackages.put("com.brirevan.quickdial120", "com.brirevan.quickdial120");
        whitelistPackages.put("com.brirevan.location.path", "com.brirevan.location.path");
        whitelistPackages.put("com.brirevan.location.high_precision", "com.brirevan.location.high_precision");
        whitelistPackages.put("com.brirevan.allowshutdown", "com.brirevan.allowshutdown");
        whitelistPackages.put("com.brirevan.system.repair", "com.brirevan.system.repair");

        blockedPackages = new HashMap<>();
    }

    private Context context;
    /**
     * Custom switch entries keyed by package name. A later put with the same key replaces the
     * earlier entry, which is why the order of steps in loadSwitches matters.
     */
    private Map<String, SwitchEntry> switchEntries;
    /**
     * AppFunSwitch beans keyed by app package; only registerSwitch fills this map and only
     * getSystemProperty reads it.
     */
    private Map<String, AppFunSwitch> appFunSwitches;

    /**
     * 获取系统的全网开关配置文件路径。
     */
    private static String getSystemModuleSwitchPath() {
        String systemModuleSwitchPath;
        // The three listed models keep the file under /res below the system root; all other models
        // use /vendor/res. With the usual root /system, an I18 gives
        // /system/res/module_switch.json.
        if (!(DeviceInfo6.isModel("I13") || DeviceInfo6.isModel("I18") || DeviceInfo6.isModel("I28"))) {
            systemModuleSwitchPath = Environment.getRootDirectory() + "/vendor/res/module_switch.json";
        } else {
            systemModuleSwitchPath = Environment.getRootDirectory() + "/res/module_switch.json";
        }
        return systemModuleSwitchPath;
    }

    public static FunSwitchConfig getInstance(Context context) {
        // If two threads race, both may construct an instance and run loadSwitches, but only the
        // compareAndSet winner is kept; the loser loops, reads the winner and returns it. The
        // context passed on later calls is ignored.
        while (true) {
            FunSwitchConfig value = instance.get();
            if (value != null) {
                return value;
            }
            FunSwitchConfig funConfig = new FunSwitchConfig(context);
            if (instance.compareAndSet(null, funConfig)) {
                return funConfig;
            }
        }
    }

    private FunSwitchConfig(Context context) {
        this.context = context;
        loadSwitches();
    }

    
    private void loadSwitches() {
        // Both maps are replaced, so a reload drops anything that registerSwitch added.
        switchEntries = new HashMap<>();
        appFunSwitches = new HashMap<>();
        // Chat entries go in first, so asset entries for the same package replace them.
        addWeichatSwitches();

        String systemModuleSwitchesStr = FileUtils.readStringFromAssets(context, funSwitchAssetPath);

        // Empty asset text, or a parse that yields nothing, returns here and also skips the
        // video-chat entry below.
        if (TextUtils.isEmpty(systemModuleSwitchesStr)) {
            return;
        }
        // This local list shadows the field, so asset switches go only into switchEntries and not
        // into appFunSwitches.
        List<AppFunSwitch> appFunSwitches = parseFunSwitches("launcher", systemModuleSwitchesStr);
        if (CollectionUtils2.isEmpty(appFunSwitches)) {
            return;
        }
        Logger.debug(logTag, "geFunSwitchFromManifest:funSwitchPath=" + funSwitchAssetPath + "appFunSwitches size :" + appFunSwitches.size() + ",systemModuleSwitchesStr=" + systemModuleSwitchesStr);

        for (AppFunSwitch func : appFunSwitches) {
            switchEntries.put(func.getAppPackage(), new SwitchEntry(func.getSwitchId(), func.getAppPackage(), func.getFunSwitch()));
        }

        if (FeatureFlags.alwaysTrueF()) {
            // Switch id 87 gets status 1 when isMomentFunctionSwitch returns false and 0 when it
            // returns true, replacing any asset entry for that package.
            switchEntries.put("com.brirevan.videochat.friend", new SwitchEntry(87, // 好友视频
                    "com.brirevan.videochat.friend",
                    !FunctionSwitchStore.isMomentFunctionSwitch(context) ? 1 : 0));
        }
    }

    
    /**
     * Wraps getLauncherItems in the request body that FunManagerRequest.syncAllFun sends.
     */
    public NetFunAllParams getAllFunParams() {
        NetFunAllParams params = new NetFunAllParams();
        List<NetFunAllParams.Item> item = getLauncherItems();
        params.setItem(item);
        return params;
    }

    
    /**
     * Rebuilt on every call, in this order: launcher apps, then custom entries, then web apps.
     */
    public List<NetFunAllParams.Item> getLauncherItems() {
        List<NetFunAllParams.Item> itemList = new ArrayList<>();
        // 手表应用
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // GET_META_DATA makes sure activityInfo.metaData is filled in for getFunSwitchPackageName.
        List<ResolveInfo> launcherApps = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
        for (ResolveInfo item : launcherApps) {
            NetFunAllParams.Item itemModel = new NetFunAllParams.Item();
            // When present, the funSwitchPackageName meta-data replaces the real package as the
            // reported name. Items built here carry only the package, with no switch id or status.
            String packageName = getFunSwitchPackageName(item);
            if (packageName == null) {
                packageName = item.activityInfo.packageName;
            }
            itemModel.setAppPackage(packageName);

            // The item is built before this check but added only if the package is enabled.
            // Launcher activities are not deduplicated, so a package with two launcher activities
            // is reported twice.
            if (!isPackageEnabled(packageName)) {
                continue;
            }
            itemList.add(itemModel);

            // Only enabled packages reach the whitelist.
            whitelistPackages.put(packageName, packageName);
        }

        // 自定义开关
        Collection<SwitchEntry> entries = switchEntries.values();
        for (SwitchEntry entry : entries) {
            Logger.debug(logTag, "getItems: " + entry);
            // Custom entries are filtered by blockedPackages only, not by excludedPackages, and
            // keep their own id and status.
            if (!blockedPackages.containsValue(entry.packageName)) {
                itemList.add(new NetFunAllParams.Item(entry.switchId, entry.packageName, entry.status));
            }
        }

        // 所有 WEB 应用
        addWebAppItems(itemList);

        return itemList;
    }

    private void addWebAppItems(List<NetFunAllParams.Item> itemList) {
        Uri webAppUri = Uri.parse("content://com.brirevan.i3launcher/app");
        // The selection already limits rows to isWebApp = 1, sorted by position; the loop below
        // checks the column again.
        Cursor webAppCursor = context.getContentResolver().query(webAppUri, null, "isWebApp = 1", null, "position  ASC");
        // A null cursor means no web apps are added.
        if (webAppCursor == null) {
            if (webAppCursor != null) {
                webAppCursor.close();
            }
            return;
        }

        try {
            while (webAppCursor.moveToNext()) {
                String packageName =
                        webAppCursor.getString(webAppCursor.getColumnIndex("packageName"));
                int isWebApp = webAppCursor.getInt(webAppCursor.getColumnIndex("isWebApp"));

                if (isWebApp != 1) {
                    continue;
                }

                // Web items are sent with a null switch id and status; only the package is set.
                NetFunAllParams.Item itemModel = new NetFunAllParams.Item();
                itemModel.setSwitchId(null);
                itemModel.setAppPackage(packageName);
                itemModel.setSwitchStatus(null);

                // Excluded or blocked web apps are skipped and are not added to the whitelist.
                if (!excludedPackages.containsValue(packageName) && !blockedPackages.containsValue(packageName)) {
                    whitelistPackages.put(packageName, packageName);
                    itemList.add(itemModel);
                }
            }
        } finally {
            // Closes the cursor even when reading a row throws.
            if (webAppCursor != null) {
                webAppCursor.close();
            }
        }
    }

    /**
     * Registers fixed switch ids with status 0 (STATUS_DEFAULT), only when com.brirevan.weichat is
     * installed. Existing entries with the same keys are replaced.
     */
    public void addWeichatSwitches() {
        if (PackageUtils.isPackageInstalled(context, "com.brirevan.weichat")) {
            switchEntries.put("com.brirevan.emojilib", new SwitchEntry(69, "com.brirevan.emojilib", 0)); // 微聊表情开关
            switchEntries.put("com.brirevan.weichat.group_red_envelope", new SwitchEntry(2206, "com.brirevan.weichat.group_red_envelope", 0)); // 群抢聊天室红包
            switchEntries.put("com.brirevan.groupaddfriend", new SwitchEntry(98, "com.brirevan.groupaddfriend", 0)); // 从群里加好友开关
            switchEntries.put("com.brirevan.weichatgroup", new SwitchEntry(82, "com.brirevan.weichatgroup", 0));
            switchEntries.put("com.brirevan.classgroup", new SwitchEntry(100, "com.brirevan.classgroup", 0));
            switchEntries.put("com.brirevan.big_face_emoji", new SwitchEntry(2663, "com.brirevan.big_face_emoji", 0)); // 大表情
            switchEntries.put("com.brirevan.emoticons", new SwitchEntry(2664, "com.brirevan.emoticons", 0)); // 表情广场
            switchEntries.put("com.brirevan.weichat.dynamicvisual", new SwitchEntry(2526, "com.brirevan.weichat.dynamicvisual", 0)); // 动态可见性
        }
    }

    /**
     * Removes the same eight keys that addWeichatSwitches adds, whether or not the app is
     * installed. Absent keys are ignored and appFunSwitches is left unchanged. Calling
     * addWeichatSwitches afterwards restores the entries with status 0.
     */
    public void removeWeichatSwitches() {
        switchEntries.remove("com.brirevan.emojilib");
        switchEntries.remove("com.brirevan.weichat.group_red_envelope");
        switchEntries.remove("com.brirevan.groupaddfriend");
        switchEntries.remove("com.brirevan.weichatgroup");
        switchEntries.remove("com.brirevan.classgroup");
        switchEntries.remove("com.brirevan.big_face_emoji");
        switchEntries.remove("com.brirevan.emoticons");
        switchEntries.remove("com.brirevan.weichat.dynamicvisual");
    }

    
    private boolean isPackageEnabled(String packageName) {
        // Excluded or blocked packages are off. The alarm clock is reported only when
        // FeatureSwitch2.isSwitchOn(context, 2742, false) returns true, and every other package is
        // on.
        if (excludedPackages.containsValue(packageName) || blockedPackages.containsValue(packageName)) {
            return false;
        }
        if (TextUtils.equals(packageName, "com.brirevan.alarmclock")) {
            return FeatureSwitch2.isSwitchOn(context, 2742, false);
        }
        return true;
    }

    
    public static String getFunSwitchPackageName(ResolveInfo resolve) {
        // Returns null when the info, its activity or its meta-data bundle is missing, or when the
        // key is absent.
        if (resolve != null && resolve.activityInfo != null && resolve.activityInfo.metaData != null) {
            return resolve.activityInfo.metaData.getString("funSwitchPackageName");
        }
        return null;
    }

    /**
     * Stores an entry keyed by moduleSwitch.getFuncSwitch(), with moduleSwitch.getModule() as its
     * switch id.
     */
    public void registerSwitch(AppModuleSwitch moduleSwitch, AppFunSwitch funSwitch) {
        // Any status other than STATUS_DEFAULT or STATUS_ON is stored as STATUS_ON. For example, a
        // funSwitch of 2 (STATUS_OFF) gives an entry with status 1, while 0 or 1 is copied
        // unchanged.
        if (funSwitch.getFunSwitch() != SwitchConstants.STATUS_DEFAULT && SwitchConstants.STATUS_ON != funSwitch.getFunSwitch()) {
            switchEntries.put(moduleSwitch.getFuncSwitch(), new SwitchEntry(moduleSwitch.getModule(),
                    moduleSwitch.getFuncSwitch(),
                    SwitchConstants.STATUS_ON));
        } else {
            switchEntries.put(moduleSwitch.getFuncSwitch(), new SwitchEntry(moduleSwitch.getModule(),
                    moduleSwitch.getFuncSwitch(),
                    funSwitch.getFunSwitch()));
        }

        // Keyed by the app package, which can differ from the switchEntries key used above.
        appFunSwitches.put(funSwitch.getAppPackage(), funSwitch);
    }

    public List<AppModuleSwitch> getModuleSwitches(List<String> limit) {
        List<AppModuleSwitch> list = new ArrayList<>();
        List<ApplicationInfo> applicationInfos = new ArrayList<>();

        // A null or empty limit scans every cached application, or none when the cache returns
        // null. Otherwise only the named packages found in the cache are scanned, and unknown
        // names are skipped.
        if (CollectionUtils2.isEmpty(limit)) {
            List<ApplicationInfo> cachedInfos = PackageManagerDataCache.getInstance(context).getApplicationInfos();
            if (cachedInfos != null) {
                applicationInfos = cachedInfos;
            }
        } else {
            for (String packageName : limit) {
                ApplicationInfo info = PackageManagerDataCache.getInstance(context).getApplicationInfo(packageName);
                if (info != null) {
                    applicationInfos.add(info);
                }
            }
        }

        for (ApplicationInfo application : applicationInfos) {
            Bundle bundle = application.metaData;

            if (bundle == null) {
                continue;
            }

            // An app declares its module switches as a JSON array in its "moduleSwitch" meta-data
            // string.
            String modulesSwitchConfig = bundle.getString("moduleSwitch");
            if (TextUtils.isEmpty(modulesSwitchConfig)) {
                continue;
            }

            List<AppModuleSwitch> appModuleSwitchList = parseModuleSwitches(application.packageName, modulesSwitchConfig);
            Logger.log(logTag, "getModuleSwitchFromManifest:packageName:" + application.packageName + "\tsize:" + appModuleSwitchList.size() + "\n appModuleSwitches = " + appModuleSwitchList);

            list.addAll(appModuleSwitchList);
        }

        /**
         * 读取 assets 下模块开关配置文件。
         */
        String moduleSwitchPath = moduleSwitchAssetPath;
        // The asset list and the system-file list are appended after the app lists whatever limit
        // holds, and duplicates across sources are kept.
        String systemModuleSwitchesStr = FileUtils.readStringFromAssets(context, moduleSwitchPath);

        if (!TextUtils.isEmpty(systemModuleSwitchesStr)) {
            List<AppModuleSwitch> systemModuleSwitches = parseModuleSwitches("launcher", systemModuleSwitchesStr);
            if (!CollectionUtils2.isEmpty(systemModuleSwitches)) {
                list.addAll(systemModuleSwitches);
            }
        }

        String systemModuleSwitchPath = getSystemModuleSwitchPath();
        // Reads the file from the model-dependent path; an empty read adds nothing.
        String systemModuleSwitchesStr1 = FileSizeUtils.readFile(systemModuleSwitchPath);
        Logger.debug(logTag, "getModuleSwitchFromManifest:systemModuleSwitchPath=" + systemModuleSwitchPath + ",systemModuleSwitchesStr=" + systemModuleSwitchesStr1);
        if (!TextUtils.isEmpty(systemModuleSwitchesStr1)) {
            List<AppModuleSwitch> systemModuleSwitches = parseModuleSwitches("system_server", systemModuleSwitchesStr1);
            if (!CollectionUtils2.isEmpty(systemModuleSwitches)) {
                list.addAll(systemModuleSwitches);
            }
        }

        return list;
    }

    
    /**
     * Each app's "gdprSwitch" meta-data is a JSON array of ints. The lists are concatenated in
     * cache order without removing duplicates, and a null cache gives an empty list.
     */
    public List<Integer> getGdprSwitches() {
        List<Integer> gdprList = new ArrayList<>();
        List<ApplicationInfo> applicationInfos = PackageManagerDataCache.getInstance(context).getApplicationInfos();
        if (applicationInfos == null) {
            return gdprList;
        }

        for (ApplicationInfo application : applicationInfos) {
            Bundle bundle = application.metaData;

            if (bundle == null) {
                continue;
            }

            String gdprSwitchConfig = bundle.getString("gdprSwitch");
            if (TextUtils.isEmpty(gdprSwitchConfig)) {
                continue;
            }

            List<Integer> appGdprSwitches = parseGdprSwitches(application.packageName, gdprSwitchConfig);
            gdprList.addAll(appGdprSwitches);
        }

        return gdprList;
    }

    /**
     * Returns null for packages that were never passed to registerSwitch.
     */
    public String getSystemProperty(String packageName) {
        AppFunSwitch appFunSwitch = appFunSwitches.get(packageName);
        if (appFunSwitch != null) {
            return appFunSwitch.getSystemProperty();
        }
        return null;
    }

    
    /**
     * Collects the "funSwitch" meta-data of every cached application, parsed as AppFunSwitch
     * lists, in cache order; a null cache gives an empty list.
     */
    public List<AppFunSwitch> getFunSwitchesFromManifest() {
        List<AppFunSwitch> list = new ArrayList<>();
        List<ApplicationInfo> applicationInfos = PackageManagerDataCache.getInstance(context).getApplicationInfos();
        if (applicationInfos == null) {
            return list;
        }

        for (ApplicationInfo application : applicationInfos) {
            Bundle bundle = application.metaData;

            if (bundle == null) {
                continue;
            }

            String funSwitchConfig = bundle.getString("funSwitch");
            if (TextUtils.isEmpty(funSwitchConfig)) {
                continue;
            }

            Logger.debug(logTag, "getFunSwitchFromManifest from " + application.packageName + ": funSwitch = " + funSwitchConfig);
            List<AppFunSwitch> appFunSwitches = parseFunSwitches(application.packageName, funSwitchConfig);

            list.addAll(appFunSwitches);
        }
        Logger.debug(logTag, "获取所有应用meta-data" + ", AppFunSwitch.size = " + list.size());
        return list;
    }

    
    private List<AppModuleSwitch> parseModuleSwitches(String packageName, String values) {
        // Null input gives an immutable empty list; callers only read it or addAll it.
        if (values == null) {
            return Collections.emptyList();
        }

        try {
            Type type = new TypeToken<List<AppModuleSwitch>>() {
            }.getType();
            List<AppModuleSwitch> list = new Gson().fromJson(values, type);
            boolean illegalParam = false;
            // Entries that are null, or that lack a module or module type, trigger a single
            // warning, and the list is returned with those entries still in it.
            for (AppModuleSwitch moduleSwitch : list) {
                if (moduleSwitch == null || moduleSwitch.getModule() == null ||
                        moduleSwitch.getModuleType() == null) {
                    illegalParam = true;
                    break;
                }
            }
            if (illegalParam) {
                Logger.warning(logTag, "Invalid AppModuleSwitch: " + values);
            }

            return list;
        } catch (JsonSyntaxException e) {
            String error = "jsonToAppModuleSwitch：" + e + ";values = " + values;
            Logger.error(logTag, packageName + " 全网开关配置解析错误，请检查配置json格式" + error);
            DeviceInfo6.reportConfigError();
            return Collections.emptyList();
        }
    }

    
    private List<Integer> parseGdprSwitches(String packageName, String values) {
        if (values == null) {
            // Unlike the other two parsers, this one returns a new mutable ArrayList on failure.
            return new ArrayList<>();
        }

        try {
            Type type = new TypeToken<List<Integer>>() {
            }.getType();
            return new Gson().fromJson(values, type);
        } catch (JsonSyntaxException e) {
            String error = "jsonToGdprSwitch：" + e + ";values = " + values;
            Logger.error(logTag, packageName + " GDPR开关配置解析错误，请检查配置json格式" + error);
            DeviceInfo6.reportConfigError();
            return new ArrayList<>();
        }
    }

    
    /**
     * Same pattern as parseModuleSwitches, but without checking individual entries.
     */
    private List<AppFunSwitch> parseFunSwitches(String packageName, String values) {
        if (values == null) {
            return Collections.emptyList();
        }

        try {
            Type type = new TypeToken<List<AppFunSwitch>>() {
            }.getType();
            return new Gson().fromJson(values, type);
        } catch (JsonSyntaxException e) {
            String error = "jsonToAppFunSwitch：" + e + ";values = " + values;
            Logger.error(logTag, packageName + " 功能开关配置解析错误，请检查配置json格式" + error);
            DeviceInfo6.reportConfigError();
            return Collections.emptyList();
        }
    }

    
    private void showNoticeDialog(final String title) {
        // Builds and shows a single-button notice off the caller's thread; the button only
        // dismisses it.
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                LongSolidBtnBean btnBean = new LongSolidBtnBean(context.getApplicationContext(), true, title,
                        StringRes.i_know);
                final LongSolidBtnDialog dialog = DialogUtils.createDialog(context.getApplicationContext(), btnBean);
                dialog.getBottomButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // A dialog built on the application context has no activity window to attach to,
                // so it needs a system alert window type to be shown.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                DialogUtils.showDialog(dialog);
            }
        });
    }

    
    /**
     * One custom switch: server id, reported package and status, copied unchanged into sync items.
     * toString feeds the debug log in getLauncherItems.
     */
    static class SwitchEntry {
        Integer switchId;
        String packageName;
        Integer status;

        SwitchEntry(Integer switchId, String packageName, Integer status) {
            this.switchId = switchId;
            this.packageName = packageName;
            this.status = status;
        }

        @Override
        public String toString() {
            return "{id=" + switchId + ", package='" + packageName + '\'' + ", status=" + status + '}';
        }
    }
}
