/*
 * Resets the device when it is unbound or migrated. The first call in a process marks the device
 * as unbound. It then either hands off to DissolveHelper for a wipe reboot, or runs a data reset
 * followed by an unbind reboot. The data reset loads a config and then runs three steps together:
 * it clears user data of eligible installed packages, blanks the listed system properties, and
 * deletes this app's own data folders. A persistent "reset undone" property is set before that
 * work and cleared afterwards, so lastRestUnDone can tell whether a reset was cut short.
 */
package com.brirevan.initservice.receiver;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.Logger;
import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;
import com.brirevan.initservice.serve.helper.DissolveHelper;
import com.brirevan.ultraframework.app.ActivityManagerEx;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class MigrateSystem {
    private static final String TAG = "MigrateSystem";
    /**
     * 是否有未完成的reset
     */
    private static final String PROP_LAST_REST_UNDONE = "persist.sys.last.reset_undone";

    /**
     * Feature switch id read by getConfig; a non-empty string value stored under it replaces the
     * bundled assets config.
     */
    private static final int MODULE_SWITCH_RETENTION_DATA = 2755;

    /**
     * 1 恢复出厂并重启；0 仅重置数据
     */
    public static final int RESET_SYSTEM = 1;
    /**
     * Only RESET_SYSTEM selects the wipe path in isResetSystem; any other value, not just
     * NO_RESET_SYSTEM, takes the data-reset path.
     */
    public static final int NO_RESET_SYSTEM = 0;

    /**
     * 0 解绑；1 迁机
     */
    public static final int UN_BINDING = 0;
    public static final int MIGRATION = 1;

    /**
     * Manifest meta-data boolean; a package that sets it to true is kept out of the user-data
     * clearing.
     */
    private static final String META_DATA_WHITE_LIST_KEY = "com.brirevan.unbind.clearUserData.white_list";
    /**
     * Assets file read when the feature switch value is empty.
     */
    private static final String DEFAULT_CONFIG_PATH = "migratesystem/config.json";

    /**
     * Static one-shot guard, so isResetSystem acts at most once per process; a later call only
     * logs.
     */
    private static final AtomicBoolean executed = new AtomicBoolean(false);

    /**
     * Returns false when the property has never been set.
     */
    public static boolean lastRestUnDone() {
        return SystemProperties.getBoolean(PROP_LAST_REST_UNDONE, false);
    }

    public static void setResetUnDone(boolean value) {
        SystemProperties.setBoolean(PROP_LAST_REST_UNDONE, value);
    }

    /**
     * Entry point. Only the first caller in the process gets past the guard, even with concurrent
     * callers. The bind status property is cleared before either branch runs. On the RESET_SYSTEM
     * branch, unbindingReason and lastResetUnDone are not used.
     */
    public static void isResetSystem(Context context, int isReset, int unbindingReason, boolean lastResetUnDone) {
        if (executed.compareAndSet(false, true)) {
            SystemProperties.setBoolean("persist.sys.bindstatus", false);
            if (RESET_SYSTEM == isReset) {
                Logger.info(TAG, "reset system");
                DissolveHelper.rebootWipeUserData(context, false);
            } else {
                Logger.info(TAG, "reset data");
                resetData(context, unbindingReason, lastResetUnDone);
            }
        } else {
            Logger.debug(TAG, "executed");
        }
    }

    /**
     * Runs asynchronously and returns at once. unbindingReason is not interpreted here; it is
     * passed unchanged to DissolveHelper.rebootUnbind when the work ends.
     */
    private static void resetData(Context context, int unbindingReason, boolean lastResetUnDone) {
        PackageManager packageManager = context.getPackageManager();
        ActivityManagerEx pm = ActivityManagerEx.getInstance(context);
        // The caller's value is persisted before any clearing starts, so it stays set if the
        // process dies first; both terminal handlers reset it to false.
        setResetUnDone(lastResetUnDone);
        // toSingle works because getConfig emits exactly one value. merge subscribes to all three
        // steps at once and ends when all of them complete, or as soon as one of them errors.
        getConfig(context).toSingle()
                .flatMapCompletable(json ->
                        Completable.merge(
                                clearApplicationUserData(packageManager, pm, json.getClearableSystemAppList()),
                                resetSystemProperties(json.getProperties()),
                                clearLauncherUserData(context)
                        )
                )
                .subscribe(
                        () -> {
                            Logger.info(TAG, "reset success");
                            setResetUnDone(false);
                            DissolveHelper.rebootUnbind(context, unbindingReason);
                        },
                        e -> {
                            // The failure path does the same cleanup and reboot as success, so one
                            // failed step still leads to the unbind reboot.
                            Logger.info(TAG, "reset failure", e);
                            setResetUnDone(false);
                            DissolveHelper.rebootUnbind(context, unbindingReason);
                        }
                );
    }

    /**
     * Runs on the IO scheduler and always yields a config. The feature-switch string wins, the
     * assets file is the fallback, and unparseable input falls back to empty lists.
     */
    private static Observable<ConfigJson> getConfig(Context context) {
        return Observable.fromCallable(() -> {
            String config = FeatureSwitch2.getString(context, MODULE_SWITCH_RETENTION_DATA, "");
            Logger.info(TAG, "config: " + config);

            if (TextUtils.isEmpty(config)) {
                config = FileUtils.readStringFromAssets(context, DEFAULT_CONFIG_PATH);
                Logger.info(TAG, "default config: " + config);
            }
            // With the empty-list fallback, no system app counts as clearable and no property is
            // reset, but non-system apps are still cleared unless their whitelist meta-data is
            // set.
            ConfigJson configJson = JSONUtil.fromJSON(config, ConfigJson.class);
            if (configJson == null) {
                configJson = new ConfigJson(Collections.emptyList(), Collections.emptyList());
            }
            return configJson;
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Lists installed packages on the IO scheduler, filters them with isUserDataClearable, and
     * clears each remaining package. The result completes only after every per-package clear has
     * completed.
     */
    private static Completable clearApplicationUserData(PackageManager packageManager,
                                                       ActivityManagerEx pm,
                                                       List<String> clearableSystemAppList) {
        // GET_META_DATA is needed so that applicationInfo.metaData is filled in for the whitelist
        // check.
        return Single.fromCallable(() -> packageManager.getInstalledPackages(PackageManager.GET_META_DATA))
                .subscribeOn(Schedulers.io())
                .flatMapObservable(packageInfos -> {
                    // The set gives constant-time name lookups; duplicate names in the config
                    // collapse.
                    Set<String> clearableSystemAppSet = new HashSet<>(clearableSystemAppList);
                    return Observable.from(packageInfos)
                            .filter(packageInfo -> isUserDataClearable(packageInfo, clearableSystemAppSet))
                            .flatMapCompletable(packageInfo -> clearApplicationUserData(pm, packageInfo.packageName));
                }).toCompletable();
    }

    private static Completable resetSystemProperties(List<String> properties) {
        return Completable.fromAction(() -> {
            Logger.info(TAG, "resetSystemProperties" + properties);
            // Each listed property name is passed to SystemProperties.set with a null value; an
            // empty list does nothing.
            for (String property : properties) {
                SystemProperties.set(property, null);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Checks run in a fixed order. A missing applicationInfo means clearable. A system app absent
     * from the set is kept. Missing meta-data means clearable. Otherwise the whitelist flag
     * decides. Example: a system app that is in the set and has the key set to true returns false
     * at the last step.
     */
    private static boolean isUserDataClearable(PackageInfo packageInfo, Set<String> clearableSystemAppSet) {
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        if (applicationInfo == null) {
            return true;
        }

        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            if (!clearableSystemAppSet.contains(packageInfo.packageName)) {
                Logger.info(TAG, "system app: " + packageInfo.packageName);
                return false;
            }
        }

        Bundle metaData = applicationInfo.metaData;
        if (metaData == null) {
            Logger.info(TAG, "meta data is null: " + packageInfo.packageName);
            return true;
        }

        // Defaults to false, so a package without the key is clearable.
        boolean canBeCleared = !metaData.getBoolean(META_DATA_WHITE_LIST_KEY, false);
        Logger.info(TAG, packageInfo.packageName + " set meta data: " + canBeCleared);
        return canBeCleared;
    }

    /**
     * Completes when the observer callback fires, whether or not the clear succeeded, so a failed
     * clear is only logged. Completion depends on that callback being invoked.
     */
    private static Completable clearApplicationUserData(ActivityManagerEx pm, String packageName) {
        return Completable.create(emitter -> {
            ActivityManagerEx.PackageDataObserver observer = new ActivityManagerEx.PackageDataObserver() {
                @Override
                public void onRemoveCompleted(String packageName, boolean succeeded) {
                    Logger.info(TAG, "clearApplicationUserData: " + packageName + "-" + succeeded);
                    emitter.onCompleted();
                }
            };

            Logger.info(TAG, "clearApplicationUserData: " + packageName);
            pm.clearApplicationUserData(packageName, observer);
        });
    }

    private static Completable clearLauncherUserData(Context context) {
        return Completable.fromAction(() -> {
            // The parent of getFilesDir is this app's own data directory, so only this app's
            // shared_prefs, databases and files folders are deleted.
            File dataDir = context.getFilesDir().getParentFile();

            File sharedPrefsDir = new File(dataDir, "shared_prefs");
            boolean deletedSharedPrefs = FileUtils.deleteDir(sharedPrefsDir);
            Logger.info(TAG, "deletedSharedPrefs: " + deletedSharedPrefs);

            File databaseDir = new File(dataDir, "databases");
            boolean deletedDatabases = FileUtils.deleteDir(databaseDir);
            Logger.info(TAG,"deletedDatabases: " + deletedDatabases);

            File filesDir = new File(dataDir, "files");
            boolean deletedFiles = FileUtils.deleteDir(filesDir);
            Logger.info(TAG,"deletedFiles: " + deletedFiles);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Target of the JSON parse in getConfig. Keys missing from the JSON can leave the fields null,
     * so both getters substitute an empty list.
     */
    static class ConfigJson {
        @SerializedName("clearable_system_app_list")
        private final List<String> clearableSystemAppList;
        @SerializedName("properties")
        private final List<String> properties;

        public ConfigJson(List<String> clearableSystemAppList, List<String> properties) {
            this.clearableSystemAppList = clearableSystemAppList;
            this.properties = properties;
        }

        public List<String> getClearableSystemAppList() {
            return clearableSystemAppList == null ? Collections.<String>emptyList() : clearableSystemAppList;
        }

        public List<String> getProperties() {
            return properties == null ? Collections.<String>emptyList() : properties;
        }
    }
}
