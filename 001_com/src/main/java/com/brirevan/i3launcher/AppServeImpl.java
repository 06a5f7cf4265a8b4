package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.brirevan.common.receiver.AppChangeReceiver;
import com.brirevan.function.api.funmanager.bean.NetFunSwitch;
import com.brirevan.i3launcher.module.home.osv2.HideIconInfo;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.more.classify.FolderInfo;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.more.data.dao.DbFolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用列表数据服务: the app records of the app list ("app" and "folder" tables of i3launcher.db),
 * their unread marks, fun switches, patterns and hidden icons.
 */
public class AppServeImpl implements DbAppRepository, BatteryHelper.BatteryChangedCallback {
    private static final String TAG = "AppServeImpl";
    private static final String DB_NAME = "i3launcher.db";
    private static final String COLUMN_PACKAGE = "packageName";
    private static final String COLUMN_ACTIVITY = "targetActivity";
    private static final String COLUMN_FOLDER_POSITION = "folderPosition";

    private static volatile AppServeImpl instance;

    private final Context context;
    private final DatabaseDao<DbApp> appDao;
    private final DatabaseDao<DbFolder> folderDao;
    private final List<DbAppRepository.DbAppListener> appListeners = new CopyOnWriteArrayList<>();
    private final List<AppCallbacks.AppListCallback> syncListeners = new CopyOnWriteArrayList<>();
    private final List<AppCallbacks.AppSearchCallback> searchListeners = new CopyOnWriteArrayList<>();
    private final Set<HideIconInfo> hideIcons = new HashSet<>();
    private volatile List<DbApp> cachedApps = new ArrayList<>();
    private volatile Set<String> appShowPackages;

    private AppServeImpl(Context context) {
        this.context = context;
        appDao = new DatabaseDao<>(context, DbApp.class, DB_NAME);
        folderDao = new DatabaseDao<>(context, DbFolder.class, DB_NAME);
        // 应用的安装、卸载、更新和网页应用的添加记入应用表
        AppChangeReceiver.getInstance(context).addCallback(new AppChangeReceiver.EmptyCallback() {
            @Override
            public void onPackageAdded(String packageName) {
                refreshApps();
            }

            @Override
            public void onPackageRemoved(String packageName) {
                dealPackageRemoved(packageName);
            }

            @Override
            public void onPackageReplaced(String packageName) {
                for (DbApp app : getAllApps()) {
                    if (packageName.equals(app.getPackageName())) {
                        setVersion(app);
                        updateApp(app);
                    }
                }
            }

            @Override
            public void onWebAppAdded(String appName, String packageName, String url, int versionCode) {
                DbApp app = getAppByPackage(packageName);
                if (app == null) {
                    app = new DbApp(packageName);
                    app.setPosition(getFolderId());
                }
                app.setName(appName);
                app.setUrl(url);
                app.setIsWebApp(1);
                app.setVersionCode(versionCode);
                app.setIsDisplay(true);
                saveApp(app);
            }
        });
    }

    public static AppServeImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (AppServeImpl.class) {
                if (instance == null) {
                    instance = new AppServeImpl(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public List<DbApp> getAllApps() {
        List<DbApp> apps = appDao.queryForAll();
        if (apps == null) {
            return new ArrayList<DbApp>();
        }
        // 按图标的位置排列，文件夹中的应用按其子位置
        AppSorter.sort(apps);
        return apps;
    }

    @Override
    public void updateApp(DbApp dbApp) {
        if (appDao.update(dbApp)) {
            notifyAppChanged(dbApp);
        }
    }

    @Override
    public void insertApp(DbApp dbApp) {
        if (appDao.insert(dbApp)) {
            notifyAppChanged(dbApp);
        }
    }

    @Override
    public void deleteApp(String packageName) {
        if (appDao.deleteByColumnName(COLUMN_PACKAGE, packageName)) {
            notifyAppChanged(new DbApp(packageName));
        }
    }

    @Override
    public DbApp getAppByPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        return appDao.queryForFirst(COLUMN_PACKAGE, packageName);
    }

    /**
     * Package names of the preset icons (apps shown before they are installed).
     */
    @Override
    public ArrayList<String> getAppNames() {
        return presetIcons().getPackageNames();
    }

    /**
     * Display names of the preset icons, in the order of getAppNames.
     */
    @Override
    public ArrayList<String> getFavoriteNames() {
        return presetIcons().getNames();
    }

    private PresetIconRepository presetIcons() {
        return PresetIconRepository.getInstance(context, AppStoreRepositoryImpl.getInstance(context));
    }

    @Override
    public void addListener(DbAppRepository.DbAppListener listener) {
        if (listener != null && !appListeners.contains(listener)) {
            appListeners.add(listener);
        }
    }

    @Override
    public void removeListener(DbAppRepository.DbAppListener listener) {
        appListeners.remove(listener);
    }

    public void addListener(AppCallbacks.AppListCallback listener) {
        if (listener != null && !syncListeners.contains(listener)) {
            syncListeners.add(listener);
        }
    }

    public void removeListener(AppCallbacks.AppListCallback listener) {
        syncListeners.remove(listener);
    }

    public void addSearchListener(AppCallbacks.AppSearchCallback listener) {
        if (listener != null && !searchListeners.contains(listener)) {
            searchListeners.add(listener);
        }
    }

    private void notifyAppChanged(DbApp dbApp) {
        for (DbAppRepository.DbAppListener listener : appListeners) {
            listener.onAppChanged(dbApp);
        }
    }

    public DbApp getApp(String packageName, String targetActivity) {
        if (TextUtils.isEmpty(targetActivity)) {
            return getAppByPackage(packageName);
        }
        Map<String, Object> columns = new HashMap<>();
        columns.put(COLUMN_PACKAGE, packageName);
        columns.put(COLUMN_ACTIVITY, targetActivity);
        return appDao.queryForFirst(columns);
    }

    public DbApp getAppByName(String appName) {
        if (TextUtils.isEmpty(appName)) {
            return null;
        }
        return appDao.queryForFirst("name", appName);
    }

    /**
     * From the list of the last load only; no database read.
     */
    public DbApp getCachedApp(String packageName) {
        for (DbApp app : cachedApps) {
            if (TextUtils.equals(app.getPackageName(), packageName)) {
                return app;
            }
        }
        return null;
    }

    /**
     * Looks the record up on the io scheduler and answers on the main thread.
     */
    public void requestAppInfo(final String packageName, final String targetActivity,
                               final AppCallbacks.AppResultCallback callback) {
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final DbApp app = getApp(packageName, targetActivity);
                RxUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (app != null) {
                            callback.onSuccess(app);
                        } else {
                            callback.onFailure("no app " + packageName + "/" + targetActivity);
                        }
                    }
                });
            }
        });
    }

    public void setAppUnreadPoint(String packageName, boolean unreadPoint, String targetActivity,
                                  AppCallbacks.AppResultCallback callback) {
        DbApp app = getApp(packageName, targetActivity);
        if (app == null) {
            callback.onFailure("no app " + packageName);
            return;
        }
        app.setUnreadPoint(unreadPoint);
        saveAndAnswer(app, callback);
    }

    public void setUnreadNumber(String packageName, int unreadNumber, String targetActivity,
                                AppCallbacks.AppResultCallback callback) {
        DbApp app = getApp(packageName, targetActivity);
        if (app == null) {
            callback.onFailure("no app " + packageName);
            return;
        }
        app.setUnreadNumber(unreadNumber);
        saveAndAnswer(app, callback);
    }

    private void saveAndAnswer(DbApp app, AppCallbacks.AppResultCallback callback) {
        if (appDao.update(app)) {
            notifyAppChanged(app);
            callback.onSuccess(app);
        } else {
            callback.onFailure("update failed " + app.getPackageName());
        }
    }

    /**
     * A switch opens (status null or 0) or closes every record of its package.
     */
    public void updateFunSwitch(String packageName, NetFunSwitch netFunSwitch,
                                AppCallbacks.AppResultCallback callback) {
        List<DbApp> changed = applyFunSwitch(packageName, netFunSwitch);
        if (changed.isEmpty()) {
            callback.onFailure("no app " + packageName);
        } else {
            callback.onSuccess(changed.get(0));
        }
    }

    public void syncFunSwitches(List<NetFunSwitch> netFunSwitches, AppCallbacks.AppQueryCallback callback) {
        List<DbApp> changed = new ArrayList<>();
        if (netFunSwitches != null) {
            for (NetFunSwitch netFunSwitch : netFunSwitches) {
                changed.addAll(applyFunSwitch(netFunSwitch.getAppPackage(), netFunSwitch));
            }
        }
        if (changed.isEmpty()) {
            callback.onFailure("no app for the switches");
        } else {
            callback.onSuccess(changed);
        }
    }

    private List<DbApp> applyFunSwitch(String packageName, NetFunSwitch netFunSwitch) {
        List<DbApp> changed = new ArrayList<>();
        if (TextUtils.isEmpty(packageName) || netFunSwitch == null) {
            return changed;
        }
        boolean isOpen = netFunSwitch.isOpen();
        for (DbApp app : getAllApps()) {
            if (packageName.equals(app.getPackageName()) || packageName.equals(app.getFunSwitchPackageName())) {
                app.setIsOpen(isOpen);
                if (appDao.update(app)) {
                    changed.add(app);
                }
            }
        }
        return changed;
    }

    public Map<String, Integer> getAppPatternMap() {
        Map<String, Integer> patternMap = new HashMap<>();
        for (DbApp app : cachedApps) {
            if (app.getAppPattern() != null) {
                patternMap.put(app.getPackageName(), app.getAppPattern());
            }
        }
        return patternMap;
    }

    public void updateAppPatterns(Map<String, Integer> patternMap) {
        if (patternMap == null || patternMap.isEmpty()) {
            return;
        }
        boolean changed = false;
        for (DbApp app : getAllApps()) {
            if (patternMap.containsKey(app.getPackageName())
                    && !Objects.equals(patternMap.get(app.getPackageName()), app.getAppPattern())) {
                app.setAppPattern(patternMap.get(app.getPackageName()));
                appDao.update(app);
                changed = true;
            }
        }
        // 刷新后 AppPatternManager 会再查一次模式，所以只在模式变了时刷新
        if (changed) {
            refreshApps();
        }
    }

    /**
     * An empty or null list shows every package.
     */
    public void setAppShowPackages(String[] packages) {
        appShowPackages = (packages == null || packages.length == 0)
                ? null : new HashSet<>(Arrays.asList(packages));
    }

    public void addHideIcon(HideIconInfo hideIconInfo) {
        boolean added;
        synchronized (hideIcons) {
            added = hideIcons.add(hideIconInfo);
        }
        if (added) {
            refreshApps();
        }
    }

    public void removeHideIcon(HideIconInfo hideIconInfo) {
        boolean removed;
        synchronized (hideIcons) {
            removed = hideIcons.remove(hideIconInfo);
        }
        if (removed) {
            refreshApps();
        }
    }

    /**
     * False for a hidden icon, a package outside the shown packages, or a record stored as not
     * displayed.
     */
    public boolean isDisplayActivity(String packageName, String targetActivity) {
        synchronized (hideIcons) {
            for (HideIconInfo info : hideIcons) {
                if (info.matches(packageName, targetActivity)) {
                    return false;
                }
            }
        }
        Set<String> showPackages = appShowPackages;
        if (showPackages != null && !showPackages.contains(packageName)) {
            return false;
        }
        DbApp app = getApp(packageName, targetActivity);
        return app == null || app.getIsDisplay() == null || app.getIsDisplay();
    }

    public boolean saveApp(DbApp app) {
        boolean saved = app.getId() == null ? appDao.insert(app) : appDao.update(app);
        if (saved) {
            notifyAppChanged(app);
        }
        return saved;
    }

    public void dealPackageRemoved(String packageName) {
        deleteApp(packageName);
        refreshApps();
    }

    /**
     * The next free main position: one past the highest app or folder position.
     */
    public Long getFolderId() {
        long max = -1;
        for (DbApp app : getAllApps()) {
            if (app.getPosition() != null) {
                max = Math.max(max, app.getPosition());
            }
        }
        List<DbFolder> folders = folderDao.queryForAll();
        if (folders != null) {
            for (DbFolder folder : folders) {
                if (folder.getFolderPosition() != null) {
                    max = Math.max(max, folder.getFolderPosition());
                }
            }
        }
        return max + 1;
    }

    public List<DbFolder> getFolders(Long position) {
        return folderDao.queryByColumnName(COLUMN_FOLDER_POSITION, position);
    }

    /**
     * Replaces the stored folders with these, and stores their children's positions.
     */
    public void saveFolders(List<FolderInfo> folders) {
        folderDao.clearTableData();
        if (folders == null) {
            return;
        }
        List<DbFolder> dbFolders = new ArrayList<>();
        List<DbApp> children = new ArrayList<>();
        for (FolderInfo folder : folders) {
            // 文件夹记在其第一个应用的位置上
            if (folder.isGroup() && folder.getChildCount() > 0) {
                dbFolders.add(new DbFolder(folder.getFolderName(), folder.getChild(0).getPosition()));
            }
            for (DbApp child : folder.getChildren()) {
                if (child.getId() != null) {
                    children.add(child);
                }
            }
        }
        folderDao.insertForBatch(dbFolders);
        appDao.updateForBatch(children);
    }

    public void updateFolders(List<DbFolder> folders) {
        if (folders == null) {
            return;
        }
        for (DbFolder folder : folders) {
            if (folder.getId() == null) {
                folderDao.insert(folder);
            } else {
                folderDao.update(folder);
            }
        }
    }

    /**
     * Drops the loaded list; the next refresh reads the database again.
     */
    public void clearAppData() {
        cachedApps = new ArrayList<>();
    }

    /**
     * On the io scheduler: adds a record for each launcher activity not stored yet and for each
     * preset icon whose app is not installed, reloads the list and tells the sync and search
     * listeners.
     */
    public void refreshApps() {
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    addNewLauncherActivities();
                    List<DbApp> apps = getAllApps();
                    cachedApps = apps;
                    for (AppCallbacks.AppListCallback listener : syncListeners) {
                        listener.onSyncSuccess(apps);
                    }
                    for (AppCallbacks.AppSearchCallback listener : searchListeners) {
                        listener.onAppsLoaded(apps);
                    }
                } catch (RuntimeException e) {
                    Logger.error(TAG, "refreshApps failed: " + e);
                    for (AppCallbacks.AppListCallback listener : syncListeners) {
                        listener.onSyncFailed(String.valueOf(e.getMessage()));
                    }
                }
            }
        });
    }

    private void addNewLauncherActivities() {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        if (infos == null) {
            return;
        }
        long position = getFolderId();
        for (ResolveInfo info : infos) {
            String packageName = info.activityInfo.packageName;
            String activity = info.activityInfo.name;
            if (context.getPackageName().equals(packageName) || getApp(packageName, activity) != null) {
                continue;
            }
            DbApp app = new DbApp(packageName);
            app.setTargetActivity(activity);
            app.setName(String.valueOf(info.loadLabel(pm)));
            app.setIsDisplay(true);
            setVersion(app);
            // 安装的应用取代其预置图标，占其位置
            DbApp preset = getAppByPackage(packageName);
            if (preset != null && Objects.equals(preset.getNamePrefixDrawable(), 1)) {
                deleteApp(packageName);
                presetIcons().removePresetIcon(packageName);
                app.setPosition(preset.getPosition());
            } else {
                app.setPosition(position++);
            }
            insertApp(app);
        }
        // 未安装的预置图标排在已安装的应用之后
        for (DbApp preset : presetIcons().getPresetIcons()) {
            if (getAppByPackage(preset.getPackageName()) == null) {
                preset.setPosition(position++);
                insertApp(preset);
            }
        }
    }

    private void setVersion(DbApp app) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            app.setVersionCode(packageInfo.versionCode);
            app.setVersionName(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warning(TAG, "no package " + app.getPackageName());
        }
    }

    // BatteryInitTask registers the service for battery changes; the stored app records hold
    // nothing that depends on the battery, so the changes leave them as they are.
    @Override
    public void onBatteryChanged(int level, boolean charging, boolean chargeFull, boolean chargeError,
                                 boolean highTemperature) {
    }

    @Override
    public void onPluggedInStatusChanged(boolean pluggedIn) {
    }

    @Override
    public void onQuickCharge(boolean isAC) {
    }

    @Override
    public void onRawChanged(int rawLevel, int plugged, int status, int temperature, boolean pluggedIn,
                             boolean charging, boolean chargeFull, boolean highTemperature,
                             boolean hadChargeFull) {
    }
}
