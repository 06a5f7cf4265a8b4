/*
 * Presents the launcher's app list. It builds folder groupings from stored apps, applies
 * server-sent feature switches to app records, system properties and other components, and turns
 * icon taps on apps that are not yet installed into download requests. The constructor does all
 * wiring at once: it grabs the shared app, folder and audio singletons, registers the repository
 * listener and the module-switch callback, and registers a local broadcast receiver. Results reach
 * the attached view through getView(); when no view is attached, switch updates are posted on
 * EventBus instead. detachView releases only the broadcast receiver, and
 * unregisterAppChangeListener must be called separately for the repository listener.
 */
package com.brirevan.i3launcher;

import org.greenrobot.eventbus.EventBus;
import rx.schedulers.Schedulers;
import rx.Observable;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.brirevan.common.resource.base.VideoChatEvent;
import com.brirevan.function.api.funmanager.bean.NetFunSwitch;
import com.brirevan.i3launcher.module.home.view.activity.CtaPermissionActivity;
import com.brirevan.i3launcher.module.init.BindWatchReceiver;
import com.brirevan.i3launcher.other.more.AppFragment;
import com.brirevan.i3launcher.outside.appstore.bean.AppDownloadRequester;
import com.brirevan.initservice.audio.AudioHelper;
import com.brirevan.initservice.provider.watch.contentObserver.WatchDataObserver;
import com.brirevan.more.alipay.bean.CloseAlipayPasswordEvent;
import com.brirevan.more.classify.FolderInfo;
import com.brirevan.more.data.bean.AppPos;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.more.data.dao.DbFolder;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.system.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements FinishCallback because the constructor registers this presenter with
 * ModuleSwitchManager; each onFinished call reloads the app list.
 */
public class AppPresenter extends BasePresenter<AppFragment> implements FinishCallback {
    public static final String ACTION_START_DOWNLOAD_AFTER_CTA = "com.brirevan.ACTION_START_DOWNLOAD_AFTER_CTA";
    public static final String EXTRA_START_DOWNLOAD_AFTER_CTA = "EXTRA_START_DOWNLOAD_AFTER_CTA";
    private static final String TAG = "AppPresenter";

    /**
     * Every change the repository reports is forwarded to the view as a removal, and it is dropped
     * when no view is attached.
     */
    private final DbAppRepository.DbAppListener appChangeListener = new DbAppRepository.DbAppListener() {
        @Override
        public void onAppChanged(DbApp app) {
            AppChangeListener view = getView();
            if (view != null) {
                view.onAppRemoved(app);
            }
        }
    };
    /**
     * Holds the application context rather than the one passed in, so the long-lived registrations
     * made in the constructor do not keep the caller's context alive.
     */
    private Context context;
    private AppServeImpl appDataManager;

    private AudioHelper audioHelper;
    private ConnectivityManager connectivityManager;
    private FolderDataManager unreadHelper;
    private WatchDataObserver.SleepModeChangeListener sleepModeChangeListener;
    /**
     * Read once at construction from WatchUtils.getColorLevel(); within this class it is only
     * logged.
     */
    private final int defaultDialNum;
    /**
     * Kept as a field so detachView can unregister the same receiver instance that was registered.
     */
    private BroadcastReceiver downloadReceiver;

    /**
     * AppPresenter
     *
     * @param context context
     */
    public AppPresenter(Context context) {
        this.context = context.getApplicationContext();
        // Looked up through the caller's context; isTypeConnected queries this manager once per
        // network type.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        appDataManager = AppServeImpl.getInstance(this.context);
        unreadHelper = FolderDataManager.getInstance(this.context);
        audioHelper = AudioHelper.getInstance(this.context);

        // Removed only by unregisterAppChangeListener, not by detachView, so the owner has to call
        // that explicitly to stop view callbacks.
        appDataManager.addListener(appChangeListener);

        defaultDialNum = WatchUtils.getColorLevel();
        SingletonRegistry.get(ModuleSwitchManager.class).addCallback(this);

        registerDownloadBroadcastReceiver();
        Logger.debug(TAG, "getDefaultDial defaultDialNum = " + defaultDialNum);
    }

    /**
     * Listens on the in-process LocalBroadcastManager for the after-CTA download action. The extra
     * carries a DbApp serialized as JSON, which is parsed back and sent through
     * handlePresetIconClick, the same path an icon tap takes.
     */
    private void registerDownloadBroadcastReceiver(){
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent == null){
                    return;
                }
                String action = intent.getAction();
                if(action == null){
                    return;
                }
                if(ACTION_START_DOWNLOAD_AFTER_CTA.equals(action)){
                    String json = intent.getStringExtra(EXTRA_START_DOWNLOAD_AFTER_CTA);
                    // The null check below drops the broadcast when parsing yields no object.
                    DbApp dbApp = JSONUtil.fromJSON(json, DbApp.class);
                    if(dbApp != null){
                        handlePresetIconClick(dbApp);
                    }
                }
            }
        };
        // The filter matches only this one action, so the action comparison in onReceive is a
        // second guard.
        localBroadcastManager.registerReceiver(downloadReceiver,new IntentFilter(ACTION_START_DOWNLOAD_AFTER_CTA));
    }

    /**
     * unregisterAppChangeListener
     */
    public void unregisterAppChangeListener() {
        appDataManager.removeListener(appChangeListener);
    }

    /**
     * Only the local download receiver is released here; the repository listener and the
     * module-switch callback from the constructor stay registered.
     */
    @Override
    public void detachView() {
        // The page's onDestroy ends this presenter; its view may be rebuilt before that.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(downloadReceiver);
        super.detachView();
    }

    /**
     * addAppSyncCallback
     *
     * @param listener AppListCallback
     */
    public void addAppSyncCallback(AppCallbacks.AppListCallback listener) {
        // Listeners go straight to the shared AppServeImpl singleton and keep receiving its events
        // until removed with removeAppSyncCallback.
        appDataManager.addListener(listener);
    }

    /**
     * removeAppSyncCallback
     *
     * @param listener AppListCallback
     */
    public void removeAppSyncCallback(AppCallbacks.AppListCallback listener) {
        appDataManager.removeListener(listener);
    }

    /**
     * addWatchBindListener
     *
     * @param listener BindWatchListener
     */
    public void addWatchBindListener(BindWatchReceiver.BindWatchListener listener) {
        BindWatchReceiver.getInstance(context).addCallback(listener);
    }

    /**
     * removeWatchBindListener
     *
     * @param listener BindWatchListener
     */
    public void removeWatchBindListener(BindWatchReceiver.BindWatchListener listener) {
        BindWatchReceiver.getInstance(context).removeCallback(listener);
    }

    /**
     * 应用列表主动刷新
     */
    public void reloadApps() {
        appDataManager.refreshApps();
    }

    /**
     * addLoadCallback
     *
     * @param listener AppSearchCallback
     */
    public void addLoadCallback(AppCallbacks.AppSearchCallback listener){
        appDataManager.addSearchListener(listener);
    }

    /**
     * 判断网络是否开启
     *
     * @return ture 联网；false 未联网
     */
    public boolean isNetworkConnected() {
        // True if either mobile or Wi-Fi reports connected; other network types are not checked.
        return isTypeConnected(ConnectivityManager.TYPE_MOBILE)
                || isTypeConnected(ConnectivityManager.TYPE_WIFI);
    }

    private boolean isTypeConnected(int type) {
        // getNetworkInfo returns null for a network type the device does not support, such as
        // mobile on a device without a radio, hence the null check.
        NetworkInfo info = connectivityManager.getNetworkInfo(type);
        return info != null && info.isConnected();
    }

    /**
     * 同步功能开关
     *
     * @param netFunSwitches List<NetFunSwitch>
     */
    public void syncFunSwitches(List<NetFunSwitch> netFunSwitches) {
        // Works in two passes. The repository updates DbApp rows from the switch list and reports
        // the affected apps to the callback. The loop after the call then applies switches that
        // change things other than app entries, and it does not depend on the callback having run.
        AppServeImpl.getInstance(context).syncFunSwitches(netFunSwitches, new AppCallbacks.AppQueryCallback() {
            @Override
            public void onSuccess(List<DbApp> dbApps) {
                for (DbApp app : dbApps) {
                    // A closed app gets setFunSwitch with false. For an open app, FunSwitchManager
                    // reports whether a restart is needed, and only then is setFunSwitch applied
                    // with true.
                    if (!app.getIsOpen()) {
                        closeFunSwitch(context.getApplicationContext(), app.getPackageName(), app.getClassName(), false);
                    } else {
                        FunSwitchManager manager = SingletonRegistry.get(FunSwitchManager.class);
                        String packageName = app.getPackageName();
                        // A switch can be keyed by a package other than the app's own. When
                        // funSwitchPackageName is set it wins, e.g. app package A with
                        // funSwitchPackageName B updates switch B.
                        if (!TextUtils.isEmpty(app.getFunSwitchPackageName())){
                            packageName = app.getFunSwitchPackageName();
                        }
                        boolean needRestartApp = manager.updateFunSwitch(packageName, "", true);
                        if (needRestartApp) {
                            closeFunSwitch(context.getApplicationContext(), app.getPackageName(), app.getClassName(), true);
                        }
                    }
                    // Without a view, the app is posted as a MoreEvent with code 1 carrying its
                    // JSON, so a subscriber elsewhere can apply the change.
                    if (getView() != null) {
                        getView().onAppAdded(app);
                    } else {
                        Logger.error(TAG, "dealSyncAllFunCompleted getView() is null");
                        MoreEvent appUpdateEvent = new MoreEvent(1, JSONUtil.toJSON(app));
                        EventBus.getDefault().post(appUpdateEvent);
                    }
                }
            }

            // Failures do nothing here; the non-app switches below are still applied.
            @Override
            public void onFailure(String msg) {

            }
        });
        for (NetFunSwitch netFunSwitch : netFunSwitches) {
            applyNotAppUseSwitch(netFunSwitch);
        }
    }

    /**
     * onFunSwitchChanged
     *
     * @param netFunSwitch NetFunSwitch
     */
    public void onFunSwitchChanged(final NetFunSwitch netFunSwitch) {
        // A null or zero status counts as open, so any non-zero status means closed; e.g. status 1
        // gives isOpen false.
        final boolean isOpen = IntegerChecks.isNullOrZero(netFunSwitch.getSwitchStatus());
        Logger.debug(TAG, "dealFunDataChanged called with: netFunSwitch = [" + netFunSwitch + "]");
        // Same open and close handling as syncFunSwitches, but for one switch. Here the restart
        // check uses the switch's app package, with no funSwitchPackageName override.
        AppServeImpl.getInstance(context).updateFunSwitch(netFunSwitch.getAppPackage(), netFunSwitch, new AppCallbacks.AppResultCallback() {
            @Override
            public void onSuccess(DbApp dbApp) {
                Logger.debug(TAG,"onOperationSuccess");
                if (!isOpen) {
                    closeFunSwitch(context.getApplicationContext(), dbApp.getPackageName(), dbApp.getClassName(), false);
                } else {
                    boolean needRestartApp = SingletonRegistry.get(FunSwitchManager.class)
                            .updateFunSwitch(netFunSwitch.getAppPackage(), "", true);
                    if (needRestartApp) {
                        closeFunSwitch(context.getApplicationContext(), dbApp.getPackageName(), dbApp.getClassName(), true);
                    }
                }
                if (getView() != null) {
                    getView().onAppAdded(dbApp);
                } else {
                    Logger.error(TAG, "dealFunDataChanged getView() is null");
                    MoreEvent appUpdateEvent = new MoreEvent(1, JSONUtil.toJSON(dbApp));
                    EventBus.getDefault().post(appUpdateEvent);
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.info(TAG, "onOperationFailure");
            }
        });
        //notify cloud music of the switch
        if ("com.netease.xtc.cloudmusic".equals(netFunSwitch.getAppPackage())) {
            notifyCloudMusic(isOpen);
        }
        // Runs for every switch; packages without a case in applyNotAppUseSwitch reach the empty
        // default.
        applyNotAppUseSwitch(netFunSwitch);
    }

    /**
     * 通知网易云音乐开关状态
     */
    private void notifyCloudMusic(boolean isOpen) {
        Logger.debug(TAG, "notifyCloudMusic isOpen = " + isOpen);
        // The extra is the inverse of isOpen, so closing the switch broadcasts true.
        Intent intent = new Intent("com.netease.xtc.cloudmusic.action.ACTION_FORBID_APP");
        intent.putExtra("com.netease.xtc.cloudmusic.extra.EXTRA_FORBID_STATE", !isOpen);
        context.sendBroadcast(intent);
    }

    /**
     * 处理Tab页内未显示的新增功能对应的开关
     *
     * @param netFunSwitch 功能开关
     */
    public void applyNotAppUseSwitch(NetFunSwitch netFunSwitch) {
        Logger.debug(TAG, "dealNotAppUseSwitch netFunSwitch = " + netFunSwitch);
        // Dispatches on the package string. A switch on a String throws on null, so
        // getAppPackage() must be non-null here.
        switch (netFunSwitch.getAppPackage()) {
            //网易无损音乐
            case "com.netease.xtc.cloudmusic":
                //设置网易云的启用状态
                NeteaseMusicManager.setAccessible(context, SingletonRegistry.get(FunSwitchManager.class).isFunEnabled("com.netease.xtc.cloudmusic"));
                break;
            case "com.brirevan.officialdisabled"://官方禁用
                Logger.debug(TAG, "\u5B98\u65B9\u7981\u7528\u5F00\u5173 ===>" + IntegerChecks.isNullOrZero(netFunSwitch.getSwitchStatus()));
                break;
            case "com.brirevan.quickdial"://一键呼叫
                // The call switches are mirrored into persist.sys properties, which survive a
                // reboot. Each value follows the null-or-zero-is-open rule.
                SystemProperties.setBoolean("persist.sys.quickdialstatus", IntegerChecks.isNullOrZero(netFunSwitch.getSwitchStatus()));
                break;
            case "com.brirevan.quickdial110"://一键拨打
                Logger.debug("quick_call --> AppPresenter", "110 switchId = " + netFunSwitch.getSwitchId());
                SystemProperties.setBoolean("persist.sys.dial110status", IntegerChecks.isNullOrZero(netFunSwitch.getSwitchStatus()));
                break;
            case "com.brirevan.quickdial120"://一键呼120
                SystemProperties.setBoolean("persist.sys.dial120status", IntegerChecks.isNullOrZero(netFunSwitch.getSwitchStatus()));
                break;
            case "com.brirevan.location.path"://定位轨迹
                SystemProperties.setBoolean("persist.sys.path.lcation.status", IntegerChecks.isNullOrZero(netFunSwitch.getSwitchStatus()));
                break;
            case "com.brirevan.nightdisabled"://夜间禁用
                Logger.debug(TAG, "夜间禁用开关打开 ===>" + IntegerChecks.isNullOrZero(netFunSwitch.getSwitchStatus()));
                break;
            case "com.brirevan.officialdisabled.whiteapplist"://官方禁用白名单
                Logger.debug(TAG, "官方禁用白名单开关打开 ===>" + IntegerChecks.isNullOrZero(netFunSwitch.getSwitchStatus()));
                break;
            // 好友间视频通话
            case "com.brirevan.videochat.friend":
                // The flag is applied in this order: contact sync, then the saved preference, then
                // the event. Subscribers reacting to the event therefore read the new preference.
                final boolean isEnabled = IntegerChecks.isNullOrZero(netFunSwitch.getSwitchStatus());
                Logger.debug(TAG, "好友间视频通话,功能开关打开 ===>" + isEnabled);
                ContactBusinessUtil.setContactSyncEnabled(isEnabled);
                LauncherPrefs.saveBoolean(context, "com.brirevan.videochat.friend.fun", isEnabled);
                //发送通知，告诉各界面,开关状态修改了
                final VideoChatEvent event = new VideoChatEvent(null, 5, -1);
                EventBus.getDefault().post(event);
                break;
            // These two cases only log the status; this method changes nothing for them.
            case "com.brirevan.allowshutdown"://关机开关状态
                Logger.debug(TAG, "APP 不允许手表关机开关状态改变 ===>" + netFunSwitch.getSwitchStatus());
                break;
            case "com.brirevan.system.repair"://系统修复开关状态
                Logger.debug(TAG, "APP 不允许手表系统修复开关状态改变 ===>" + netFunSwitch.getSwitchStatus());
                break;
            default:
                break;

        }
    }

    /**
     * Static and given its own context, so it touches no presenter state. Despite its name, it
     * writes the state exactly as given, and true re-enables the app. An empty package is ignored.
     * For one payment-app package it also posts CloseAlipayPasswordEvent with the same state.
     */
    public static void closeFunSwitch(Context context, String appPackage, String className, boolean state) {
        Logger.debug(TAG, "dealFunSwitchClose appPackage = " + appPackage);
        if (TextUtils.isEmpty(appPackage)) {
            return;
        }
        SingletonRegistry.get(FunSwitchManager.class).setFunSwitch(appPackage, className, state);
        if (TextUtils.equals(appPackage, "com.eg.android.AlipayGphone")) {
            CloseAlipayPasswordEvent closeAlipayPasswordEvent = new CloseAlipayPasswordEvent(state);
            EventBus.getDefault().post(closeAlipayPasswordEvent);
        }
    }

    /**
     * 保存文件夹至数据库
     *
     * @param folders   文件夹列表
     */
    public void saveFolders(List<FolderInfo> folders) {
        // 保存文件夹至数据库
        LauncherPrefs.setAppPositionHasCustom(context, true);
        // The custom flag set just before this matters: restoreAppPositions skips all remapping
        // while it is false.
        appDataManager.saveFolders(folders);
    }

    /**
     * 保存文件夹至数据库
     *
     * @param folders       文件夹列表
     */
    public void updateDbFolders(List<DbFolder> folders) {
        // 保存文件夹至数据库
        appDataManager.updateFolders(folders);
    }

    /**
     * 更新或添加应用
     */
    public void syncFolders() {
        // Only calls the repository's clearAppData; no folder list is passed or written here.
        appDataManager.clearAppData();
    }


    /**
     * 播放切换滚轮的音频
     */
    public void playScrollTone() {
        Logger.info(TAG,"playScrollTone.");
        // The resource depends on the device model, chosen by getScrollToneResId.
        int soundResId = getScrollToneResId();
        audioHelper.playScrollTone(soundResId);
    }

    /**
     * I20 devices get their own scroll sound; all other models share the default one.
     */
    public int getScrollToneResId() {
        if (DeviceInfo6.isModel("I20")) {
            return R.raw.more_fragment_scroll_i20;
        }
        return R.raw.more_fragment_scroll;
    }

    /**
     * 获取设备是否开启调整音频的开关:true为开启，false为关闭
     * 是否开启先读取系统属性"persist.sys.switch.scrolltone"，
     * 默认值为true
     *
     * @return true/false
     */
    public boolean isScrollToneEnabled() {
        boolean scrollToneOn = SystemProperties.getBoolean("persist.sys.switch.scrolltone", true);
        Logger.info(TAG, "getScrollToneSwitch: " + scrollToneOn);
        return scrollToneOn;
    }

    //APP是否可用
    public boolean isAppAvailable(DbApp dbApp) {
        // Returns false for apps the repository does not know. With neither Wi-Fi nor a SIM, the
        // result is needsMobileDownloadRemind alone. Otherwise both needsMobileDownloadRemind and
        // needsDownloadRemind must be true; e.g. Wi-Fi on, mobile check true and download check
        // false gives false.
        String packageName = dbApp.getPackageName();
        DbApp app = appDataManager.getAppByPackage(packageName);

        if (app == null) {
            return false;
        }

        boolean hasAcceptCTA = CtaPermissionUtil.needsMobileDownloadRemind(context, packageName);
        if (!NetworkUtils.isWifiConnected(context) && !CtaPermissionUtil.hasSimCard(context)) {
            return hasAcceptCTA;
        } else {
            if (!hasAcceptCTA) {
                return false;
            } else {
                return CtaPermissionUtil.needsDownloadRemind(context, packageName);
            }
        }
    }


    /**
     * A null target activity switches the target class and the package used for the
     * preset-activity lookup to the app-store values, and sets isFallback. The intent is not
     * started here; it is handed to CtaPermissionActivity.start with the component.
     */
    private static void launchAppActivity(Context context, DbApp dbApp) {
        String packageName = dbApp.getPackageName();
        String targetActivity = dbApp.getTargetActivity();
        boolean isFallback = false;
        if (dbApp.getTargetActivity() == null) {
            packageName = "com.brirevan.appupdate";
            targetActivity = "com.brirevan.watchappstore.module.view.MainActivity";
            isFallback = true;
        }
        ComponentName componentName = new ComponentName(dbApp.getPackageName(), targetActivity);
            Intent intent = new Intent();
        intent.setComponent(componentName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The label lookup uses the record's own target activity, which is null in the
            // fallback case.
            CtaPermissionActivity.start(context, CtaPermissionUtil.getActivityLabel(context, dbApp.getPackageName(), dbApp.getTargetActivity()),
                    (ArrayList) PrivacyTracker.getPresetActivities(context, packageName), componentName, isFallback, dbApp, intent,
                    "App_Start_Type_Icon");
    }

    /**
     * 检测是否有预装应用的特殊处理
     *
     * @param dbApp -
     * @return -
     */
    public boolean handlePresetIconClick(DbApp dbApp) {
        // Returns true when the tap is consumed here. It returns false when the caller should
        // handle the tap normally: an unknown app, or a download state outside 0, 1, 2, 4, 7 and
        // 8. The state is read from the stored record, not from the passed object.
        Logger.info(TAG, "checkClickPresetIcon dbApp=" + dbApp);
        String packageName = dbApp.getPackageName();
        DbApp app = appDataManager.getAppByPackage(packageName);
        //没有该应用
        if (app == null) {
            return false;
        }

        // While CTA is supported but not yet accepted, every tap takes the prompt path before any
        // download logic runs.
        if (CtaPermissionUtil.isCtaSupported(context) && CtaPermissionUtil.isCtaNotAccepted()) {
            launchPresetApp(context, dbApp);
                return true;
            }

        Integer downloadState = app.getDownloadState();
        Logger.info(TAG, "checkClickPresetIcon downloadState=" + downloadState);
        // A stored app with no recorded state goes through handleNoNetDownload, the same path as
        // states 4, 7 and 8.
        if (downloadState == null) {
            handleNoNetDownload(dbApp);
            return true;
        }
        // 根据下载状态处理点击
        switch (downloadState) {
            // States 0 and 1 resume by marking the record 8 and retrying. State 2 is consumed with
            // no action.
            case 0:
            case 1:
                resumeDownload(dbApp);
                return true;
            case 2:
                return true;
            case 4:
            case 7:
            case 8:
                handleNoNetDownload(dbApp);
                return true;
            default:
                break;
        }
        return false;
    }

    private void launchPresetApp(Context context, DbApp dbApp) {
        // An empty version name for the app-store package is taken to mean it is absent, and the
        // CTA activity is then launched directly. Otherwise the view shows a dialog, which is
        // skipped when no view is attached.
        boolean isNoAppStore = TextUtils.isEmpty(PrivacyTracker.getPackageInfo(this.context, "com.brirevan.appupdate").getVersionName());
        if (isNoAppStore) {
            launchAppActivity(context, dbApp);
        }else {
            if (getView() != null) {
                getView().showPresetDialog(dbApp);
            }
        }

    }

    /**
     * 检测是否是新增应用
     *
     * @param dbApp -
     * @return -
     */
    public boolean handleNewAppDownloadClick(DbApp dbApp) {
        // Applies only to records flagged as new downloads that have no target activity; anything
        // else returns false. Unlike handlePresetIconClick, the state comes from the passed
        // object, not from the stored row.
        Logger.info(TAG, "checkIsNewAppDownload dbApp=" + dbApp);
        if (dbApp.getIsNewAppDownload() == 1 && dbApp.getTargetActivity() == null) {
            Integer downloadState = dbApp.getDownloadState();
            Logger.info(TAG, "checkClickPresetIcon downloadState=" + downloadState);
            // A null state takes the same path as states 4, 7 and 8.
            if (downloadState == null) {
                handleDownloadWithNetwork(dbApp);
                return true;
            }
            // 根据下载状态处理点击
            switch (downloadState) {
                // States 0 and 1 go through downloadWhenConnected, which may stop with a Wi-Fi
                // toast instead of downloading.
                case 0:
                case 1:
                    downloadWhenConnected(dbApp);
                    return true;
                case 2:
                    return true;
                case 4:
                case 7:
                case 8:
                    handleDownloadWithNetwork(dbApp);
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    private void downloadWhenConnected(DbApp dbApp) {

        // A missing mode defaults to 1. In mode 1 without Wi-Fi, a state-0 record with no progress
        // is not started and only a toast appears; e.g. mode 1 on mobile data, state 0, progress
        // null shows the toast. The same record with progress 30 proceeds.
        Integer downloadNetworkMode = dbApp.getDownloadNetworkMode();
        if (downloadNetworkMode == null) {
            downloadNetworkMode = 1;
        }
        Logger.info(TAG,
                "downloadNetworkMode:" + downloadNetworkMode + "getDownloadState:" + dbApp.getDownloadState()
                        + "dbApp.getProgress():" + dbApp.getProgress());
        if (1 == downloadNetworkMode
                && !NetworkUtils.isWifiConnected(context)
                && 0 == dbApp.getDownloadState()
                && (dbApp.getProgress() == null || dbApp.getProgress() == 0)) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.wifi_connect_download));
            return;
        }

        // State 8 and allowNotPlugin are saved with insertApp before downloadAppByPackage sends
        // the request. That request uses the same type 2 as retryDownloadApp.
        dbApp.setDownloadState(8);
        dbApp.setAllowNotPlugin(true);
        appDataManager.insertApp(dbApp);
        downloadAppByPackage(dbApp);

    }


    /**
     * With no network, only a toast is shown. Mode 1 starts only on Wi-Fi. Without Wi-Fi, it shows
     * the Wi-Fi-download toast when the state is 4 with no progress, and the no-Wi-Fi toast
     * otherwise. Mode 2 starts on any network, and any other mode value does nothing.
     */
    private void handleDownloadWithNetwork(DbApp dbApp) {

        Integer downloadNetworkMode = dbApp.getDownloadNetworkMode();
        if (downloadNetworkMode == null) {
            downloadNetworkMode = 1;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.have_no_net));
        } else if (1 == downloadNetworkMode) {
            if (NetworkUtils.isWifiConnected(context)) {
                startDownloadWithMode(dbApp, downloadNetworkMode);
            } else if (Objects.equals(dbApp.getDownloadState(), 4)
                    && (dbApp.getProgress() == null || dbApp.getProgress() == 0)) {
                ToastUtil.showToast(context, context.getResources().getString(R.string.wifi_connect_download));
            } else {
                ToastUtil.showToast(context, context.getResources().getString(R.string.have_no_wifi));
            }
        } else if (2 == downloadNetworkMode) {
            startDownloadWithMode(dbApp, downloadNetworkMode);
        }
    }

    /**
     * Resets the state to 0 and stores the mode; any value other than 2 is stored as 1, e.g. 3
     * becomes 1. It then saves with insertApp and sends a type-1 request carrying the mode as
     * passed in.
     */
    public void startDownloadWithMode(DbApp dbApp, int downloadNetworkMode) {
        dbApp.setDownloadState(0);
        if (downloadNetworkMode == 2) {
            dbApp.setDownloadNetworkMode(downloadNetworkMode);
            dbApp.setAllowNotPlugin(true);
        } else {
            dbApp.setDownloadNetworkMode(1);
            dbApp.setAllowNotPlugin(true);
        }
        appDataManager.insertApp(dbApp);
        startDownloader(dbApp, downloadNetworkMode);
    }

    /**
     * Falls back to mode 2 when the record has none, whereas the click handlers above default to
     * 1.
     */
    public void downloadAppByPackage(DbApp dbApp) {
        Integer downloadNetworkMode = dbApp.getDownloadNetworkMode();
        if(downloadNetworkMode == null){
            Logger.error(TAG, "networkMode is null !!!");
            downloadNetworkMode = 2;
        }
        // The fourth argument is 2 here and in retryDownloadApp, and 1 in startDownloader.
        AppDownloadRequester.downloadByPackageName(context, dbApp.getPackageName(), downloadNetworkMode,
                2, true, dbApp.getName());
    }

    /**
     * Uses updateApp because the record already exists, then retries with the stored mode.
     */
    private void resumeDownload(DbApp dbApp) {
        dbApp.setDownloadState(8);
        dbApp.setAllowNotPlugin(true);
        appDataManager.updateApp(dbApp);
        retryDownloadApp(dbApp);
    }

    /**
     * When the network is up but there is neither Wi-Fi nor a SIM, only a mode-2 record starts,
     * and a mode-1 record is handed to the view through onAppUpdated. In every other case the
     * download starts in mode 1 whatever was stored; e.g. a mode-2 record on Wi-Fi is rewritten to
     * mode 1.
     */
    private void handleNoNetDownload(DbApp dbApp) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.have_no_net));
        } else {
            Integer downloadNetworkMode = dbApp.getDownloadNetworkMode();
            if (downloadNetworkMode == null) {
                downloadNetworkMode = 1;
            }
            if (!NetworkUtils.isWifiConnected(context) && !CtaPermissionUtil.hasSimCard(context)) {
                if (downloadNetworkMode == 2) {
                    downloadWithMode(dbApp, 2);
                } else {
                    AppChangeListener view = getView();
                    if (view != null) {
                        view.onAppUpdated(dbApp);
                    }
                }
            } else {
                downloadWithMode(dbApp, 1);
            }
        }
    }

    /**
     * Same as startDownloadWithMode, except the record is written with updateApp instead of
     * insertApp.
     */
    public void downloadWithMode(DbApp dbApp, int downloadNetworkMode) {
        dbApp.setDownloadState(0);
        if (downloadNetworkMode == 2) {
            dbApp.setDownloadNetworkMode(downloadNetworkMode);
            dbApp.setAllowNotPlugin(true);
        } else {
            dbApp.setDownloadNetworkMode(1);
            dbApp.setAllowNotPlugin(true);
        }
        appDataManager.updateApp(dbApp);
        startDownloader(dbApp, downloadNetworkMode);
    }

    private void startDownloader(DbApp dbApp, int downloadNetworkMode) {
        AppDownloadRequester.downloadByPackageName(context, dbApp.getPackageName(), downloadNetworkMode,
                1, true, dbApp.getName());
    }

    /**
     * retryDownloadApp
     *
     * @param dbApp DbApp
     */
    public void retryDownloadApp(DbApp dbApp) {
        // Sends the same request as downloadAppByPackage, including the fallback of a null mode to
        // 2.
        Integer downloadNetworkMode = dbApp.getDownloadNetworkMode();
        if(downloadNetworkMode == null){
            Logger.error(TAG, "networkMode is null !!!");
            downloadNetworkMode = 2;
        }
        AppDownloadRequester.downloadByPackageName(context, dbApp.getPackageName(), downloadNetworkMode,
                2, true, dbApp.getName());
    }

    /**
     * Nothing runs until subscription. The mapping then runs on the IO scheduler, and results
     * arrive on an IO thread unless the caller adds observeOn.
     */
    public Observable<List<FolderInfo>> buildFolders(List<DbApp> dbApps, List<FolderInfo> folders,
                                                      boolean firstBind) {
        return Observable.just(dbApps)
                .map(apps -> (List<FolderInfo>) createFolderList(firstBind, folders, apps))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Walks the apps in order. An app joins the previous entry only when that entry is a group,
     * the app has a folder name, and its main position equals that of the group's first child.
     * E.g. positions 3, 3, 4 with a folder at 3: the first app opens a group and the second joins
     * it. Only adjacent apps merge, so the input must be sorted by position.
     */
    private List createFolderList(boolean firstBind, List folders, List dbApps) {
        Logger.debug(TAG, "getFolders firstBind=" + firstBind);
        List<DbApp> apps = restoreAppPositions(dbApps, folders, firstBind);
        List<FolderInfo> result = new ArrayList<>();

        // Empty input gives an empty list, not null.
        if (CollectionUtils2.isEmpty(apps)) {
            return result;
        }
        for (DbApp dbApp : apps) {
            FolderInfo lastFolderInfo = result.isEmpty() ? null : result.get(result.size() - 1);
            // Each app costs one repository folder query, made inside the IO work.
            String folderName = getFolderName(dbApp);
            if (lastFolderInfo != null && lastFolderInfo.isGroup() && lastFolderInfo.getChildCount() > 0 && !TextUtils.isEmpty(folderName)
                    && Objects.equals(lastFolderInfo.getChild(0).getPosition(), dbApp.getPosition())) {
                lastFolderInfo.addChild(dbApp);  // 始终只获取文件夹中第一个元素的文件夹名称并进行判断
            } else {
                FolderInfo folderInfo = new FolderInfo();
                if (!TextUtils.isEmpty(folderName)) {
                    folderInfo.setGroup(true);
                    folderInfo.setFolderName(folderName);
                }
                folderInfo.addChild(dbApp);
                result.add(folderInfo);
            }
        }
        return result;
    }

    /**
     * 根据DbFolder中的数据查询出DbApp的msubPos值
     *
     * @param apps 数据库中的DbApp数据集合
     * @param dbFolders 移动原始文件夹中的数据集合
     * @param finishBind 判断是否是换表
     * @return 复制好subPos的list
     */
    private List<DbApp> restoreAppPositions(List<DbApp> apps, List<FolderInfo> dbFolders,
            boolean finishBind) {
        //是第一次需要初始化先从分配好的列表内进行展示
        if (finishBind) {
            // On first bind the stored order is used unchanged, and the folder list is not
            // consulted.
            return apps;
        }
        //如果没有进行过自定义操作,直接返回全部list
        if (!LauncherPrefs.getAppPositionHasCustom(context)) {
            Logger.debug(TAG, "appPositionHasCustom = false, return dbApps.");
            return apps;
        }

        if (dbFolders == null || dbFolders.isEmpty()) {
            return apps;
        }

        // Maps "package_targetActivity" to the position pair saved in the folders, then copies
        // those pairs onto matching apps. A null activity gives a key like "pkg_null", so such
        // entries still match. A later child with the same key overwrites an earlier one.
        Map<String, AppPos> posMap = new HashMap<>();
        for (FolderInfo dbFolder : dbFolders) {
            if (dbFolder == null) {
                continue;
            }
            List<DbApp> dbApps = dbFolder.getChildren();
            for (DbApp subApp : dbApps) {
                if (subApp == null){
                    continue;
                }
                String pkgActivityKey = subApp.getPackageName() + "_" + subApp.getTargetActivity();
                AppPos appPos = new AppPos(subApp.getPosition(), subApp.getSubPosition());
                posMap.put(pkgActivityKey, appPos);
            }
        }

        boolean hasModified = false;
        // Apps with no saved entry keep their current position.
        for (DbApp dbApp : apps) {
            if (dbApp == null) {
                continue;
            }
            String pkgActivityKey = dbApp.getPackageName() + "_" + dbApp.getTargetActivity();
            AppPos appPos = posMap.get(pkgActivityKey);
            //存在该包名和类名，需要设置该包名的position
            if (appPos != null) {
                Logger.debug(TAG, "compareDbAppPos dbApp=" + dbApp.toPositionString() + ",setMainPos="
                        + appPos.getMainPosition() + ",setSubPos=" + appPos.getSubPosition());
                hasModified = true;
                dbApp.setPosition(appPos.getMainPosition());
                dbApp.setSubPosition(appPos.getSubPosition());
            }
        }
        posMap.clear();
        //修改后的results重新进行排序，保证index正确
        if (hasModified) {
            // Re-sorts only when a position was copied, because createFolderList merges only
            // adjacent entries.
            AppSorter.sort(apps);
        }
        return apps;
    }

    /**
     * 查询对应Db主Index中的文件夹信息
     *
     * @param dbApp DbApp
     */
    private String getFolderName(DbApp dbApp) {
        if (dbApp == null) {
            return null;
        }
        // Folder names are keyed by main position. Only the first folder at a position counts, and
        // the result is null when there is none.
        List<DbFolder> folders = appDataManager.getFolders(dbApp.getPosition());
        if (folders != null && !folders.isEmpty()) {
            return folders.get(0).getFolderName();
        }
        return null;
    }

    @Override
    public void onFinished() {
        Logger.debug(TAG,"moduleSwitchService.newInitGdprSw  onSuccess");
        reloadApps();
    }
}
