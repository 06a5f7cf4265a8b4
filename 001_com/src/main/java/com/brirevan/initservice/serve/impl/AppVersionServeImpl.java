/*
 * Keeps the server informed of which app versions, OTA firmware build and, optionally, MCU
 * firmware version are on the device, by diffing installed packages against a local ORMLite table
 * and uploading the changes. Each trigger (initial sync, or a package install, replace or
 * uninstall) enqueues an AppVersionRequest. doUploadAPPVersion then moves the shared AtomicInteger
 * state from INITIAL to UPLOADING, and upload() handles the queue head on a background scheduler
 * after a back-off delay. A successful upload keeps the head queued until either a push with a
 * matching reqId arrives through appVersionPush or a three-minute timer fires; both paths end in
 * finishCurrent, which drops the head and starts the next request. Only after the push are table
 * rows marked as reported and the reported watch id, OTA version, build time and MCU version
 * saved.
 */
package com.brirevan.initservice.serve.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.brirevan.common.resource.util.PackageManagerDataCache;
import com.brirevan.i3launcher.AppListProvider;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.CollectionUtils3;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.DeviceInfo6;
import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.Mapper;
import com.brirevan.i3launcher.ModuleSwitchManager;
import rx.Observable;
import rx.functions.Action1;
import com.brirevan.i3launcher.RxSchedulers;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.Startable;
import rx.Subscription;
import com.brirevan.i3launcher.SystemPropertyHelper;
import com.brirevan.i3launcher.ThreadUtils;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.initservice.data.dao.bean.DbPackageInfo;
import com.brirevan.initservice.net.watch.bean.NetAppVersionReportParam;
import com.brirevan.initservice.net.watch.proxy.AppVersionProxy;
import com.brirevan.initservice.receiver.NotReportAppReceiver;
import com.brirevan.initservice.serve.AppVersionRequest;
import com.brirevan.initservice.serve.IAppVersionServe;
import com.brirevan.initservice.serve.impl.bean.PushContent;
import com.brirevan.initservice.serve.impl.behavior.BehaviorEvent;
import com.brirevan.more.api.bean.AppBean;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AppVersionServeImpl implements IAppVersionServe {
    private static final String TAG = "AppVersionServeImpl";

    /**
     * Request pipeline states held in state. INITIAL means no request is in flight. UPLOADING
     * covers the delay, the upload and the wait for a push. PROCESSING_PUSH is claimed by
     * whichever of the push handler or the push timeout finishes the head first.
     */
    private static final int INITIAL = 0;

    private static final int UPLOADING = 1;

    private static final int PROCESSING_PUSH = 3;

    /**
     * Built lazily by getInstance with double-checked locking; volatile so other threads see a
     * fully built object.
     */
    private static volatile AppVersionServeImpl instance;

    private AppVersionProxy appVersionProxy;
    private volatile boolean hasInitVerSuccess;
    private Context mContext;
    /**
     * Compare-and-set on this gates every transition, so only one request is worked on at a time.
     */
    private AtomicInteger state;
    /**
     * FIFO of pending requests. Index 0 is the one in flight; it stays here until finishCurrent
     * removes it or delayCurrent clears the list after the last back-off step. Synchronized
     * because it is touched from callers, the background scheduler and the push timer.
     */
    private List<AppVersionRequest> appVersionRequestList;
    private DatabaseDao<DbPackageInfo> dbPackageInfoRxDao;
    /**
     * Set to true only by the NotReportAppReceiver callback and never set back in this class;
     * afterwards package change events stop queueing uploads, while initial syncs still run.
     */
    private boolean notReportApp;
    /**
     * Back-off delays in milliseconds, picked by uploadIntervalIndex before each upload. The first
     * attempt has no delay, and the eighth and last step waits 300000 ms.
     */
    private static final long[] APP_VERSION_UPLOAD_INTERVALS = {0, 5000, 10000, 20000, 40000, 80000, 160000, 300000};
    /**
     * Index of the delay for the next upload. upload() post-increments it, finishCurrent resets it
     * to 0, and delayCurrent sets it to the next step or back to 0 once it runs past the table.
     */
    private int uploadIntervalIndex;
    /**
     * Pending three-minute timer waiting for the push; it is cancelled when a push arrives or when
     * a new timer is armed.
     */
    private Subscription mWaitPushSubscription;
    /**
     * Prefix of the package name under which the MCU firmware version is reported; it is completed
     * with the device name.
     */
    private static final String MCU_SYSTEM_PACKAGE = "com.brirevan.systemapp.mcu.";
    /**
     * System property holding the MCU firmware version as an integer; -1 is used when it is
     * absent.
     */
    private static final String MCU_SYSTEM_VERSION = "log.tag.mcu_version";

    public static AppVersionServeImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (AppVersionServeImpl.class) {
                if (instance == null) {
                    instance = new AppVersionServeImpl(context);
                }
            }
        }
        return instance;
    }

    private AppVersionServeImpl(Context context) {
        // Keeps the application context rather than the caller's, so the singleton holds no
        // reference to a shorter-lived context.
        mContext = context.getApplicationContext();
        appVersionProxy = new AppVersionProxy(mContext);
        state = new AtomicInteger(INITIAL);
        appVersionRequestList = Collections.synchronizedList(new ArrayList<AppVersionRequest>());

        // Table of previously seen packages in i3launcher.db; it is the baseline that each diff
        // compares against.
        dbPackageInfoRxDao = new DatabaseDao<>(mContext, DbPackageInfo.class, "i3launcher.db");
        NotReportAppReceiver.setNotReportAppCallback(new NotReportAppReceiver.NotReportAppCallback() {
            @Override
            public void norReportApp() {
                notReportApp = true;
                Logger.debug(TAG, "norReportApp: true");
            }
        });
    }


    @Override
    public void initAppVersion(boolean needCover) {
        // Does nothing once a full report has finished, so repeated calls after success are
        // ignored.
        if (!hasInitVerSuccess) {
            initAppVersion(needCover, false);
        }
    }

    @Override
    public void initAppVersion(boolean needCover, boolean forceUpdate) {
        // isBind is only logged; it does not affect whether a request is queued.
        boolean isBind = SystemProperties.getBoolean("persist.sys.bindstatus", false);
        boolean isUploadingAppVersion = !(state.get() == INITIAL);
        Logger.debug(TAG, "initAppVersion: hasInitVerSuccess=" + hasInitVerSuccess + ",isUploadingAppVersion="
                + isUploadingAppVersion + ",isBind=" + isBind + ",needCover=" + needCover+",forceUpdate = "+forceUpdate);

        // Without forcing, a completed init or any request in flight (state not INITIAL) makes
        // this a no-op, so an init is not queued twice.
        if (!forceUpdate && (hasInitVerSuccess || isUploadingAppVersion)) {
            return;
        }
        if(forceUpdate){
            // Forcing puts the state back to INITIAL, so the compare-and-set in doUploadAPPVersion
            // succeeds and a new pass starts even while another request is in flight.
            state.set(INITIAL);
        }
        // An init request marks a full sync. When its diff yields nothing to send, it still
        // completes via onFinishFullReport(false). needCover wipes the table so every package is
        // sent again.
        AppVersionRequest appVersionRequest = new AppVersionRequest();
        appVersionRequest.setInit(true);
        appVersionRequest.setNeedCover(needCover);
        doUploadAPPVersion(appVersionRequest);
    }

    @Override
    public void replaceApp(String packageName) {
        appChangedUpload();
    }

    @Override
    public void installApp(String packageName) {
        appChangedUpload();
    }

    @Override
    public void uninstallApp(String packageName) {
        appChangedUpload();
    }

    private void appChangedUpload() {
        if (notReportApp) {
            Logger.debug(TAG, "appChangedUpload not need report app!");
            return;
        }
        // A plain request carries neither init nor needCover. The diff is recomputed from the
        // table when it reaches the head, so several queued change events each produce a report
        // only if something changed since the previous one.
        AppVersionRequest appVersionRequest = new AppVersionRequest();
        doUploadAPPVersion(appVersionRequest);
    }

    @Override
    public void appVersionPush(String content) {
        Logger.debug(TAG, "appVersionPush:content=" + content);
        // Any push cancels the pending timeout first, even one whose reqId later turns out not to
        // match.
        if (mWaitPushSubscription != null && !mWaitPushSubscription.isUnsubscribed()) {
            mWaitPushSubscription.unsubscribe();
            mWaitPushSubscription = null;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // An unparsable or empty payload is dropped without touching the state.
        PushContent pushContent = JSONUtil.fromJSON(content, PushContent.class);
        Logger.debug(TAG, "appVersionPush:pushContent=" + pushContent);
        if (pushContent == null) {
            return;
        }
        // Only a push arriving while a report is in flight is handled. The compare-and-set also
        // keeps the timeout from finishing the same head, since the timeout needs UPLOADING too.
        boolean intoProcessingPush = state.compareAndSet(UPLOADING, PROCESSING_PUSH);
        Logger.debug(TAG, "appVersionPush:intoProcessingPush=" + intoProcessingPush);
        if (!intoProcessingPush) {
            return;
        }
        AppVersionRequest head = appVersionRequestList.get(0);
        String pushReqId = pushContent.getReqId();
        String requestingId = head.getReqId();
        Logger.debug(TAG, "appVersionPush: pushReqId=" + pushReqId + ",requestingId=" + requestingId);
        // A push for another request, e.g. reqId_1000 while the head sent reqId_2000, is ignored.
        // The state is handed back to UPLOADING so a later matching push can still claim it.
        if (!Objects.equals(pushReqId, requestingId)) {
            state.compareAndSet(PROCESSING_PUSH, UPLOADING);
            return;
        }

        // The database work runs on the background scheduler. finishCurrent comes last, so the
        // next request diffs against a table whose reported rows are already marked.
        Observable.just(head).observeOn(RxSchedulers.background()).subscribe(new Action1<AppVersionRequest>() {
            @Override
            public void call(AppVersionRequest head) {
                reportPushCallBack(head);
                dealDBAfterPush(head.getParam());
                finishCurrent();
            }
        }, RxUtils.logError("AppVersionServeImpl_appVersionPush"), RxUtils.logCompletion("AppVersionServeImpl_appVersionPush"));
    }

    private void reportPushCallBack(AppVersionRequest head) {
        // An init head completes the full report with modules opened; any other head completes a
        // partial one.
        if (head.isInit()) {
            onFinishFullReport(true);
        } else {
            onFinishPartialReport(head.getParam().getInstall());
        }
    }

    /**
     * Synchronized so that enqueueing and the INITIAL-to-UPLOADING claim happen together. A null
     * argument only restarts the queue, as called from finishCurrent and delayCurrent.
     */
    private synchronized void doUploadAPPVersion(AppVersionRequest appVersionRequest) {
        if (appVersionRequest != null) {
            appVersionRequestList.add(appVersionRequest);
            Logger.debug(TAG, "enqueue request: " + appVersionRequest);
        }
        // If a request is already in flight, the new one just waits in the list and is picked up
        // when the current one finishes.
        if (!state.compareAndSet(INITIAL, UPLOADING)) {
            Logger.debug(TAG, "doUploadAPPVersion: is doing UploadAPPVersion");
            return;
        }
        // Claiming the state on an empty list releases it again, which is how the queue goes idle.
        if (CollectionUtils2.isEmpty(appVersionRequestList)) {
            Logger.debug(TAG, "doUploadAPPVersion: no more AppVersionRequest");
            state.set(INITIAL);
            return;
        }
        upload();
    }

    private void upload() {
        // The index is read and incremented on the calling thread, and the modulo keeps it inside
        // the table. E.g. index 0 sleeps 0 ms and leaves index 1, so a failure retried via
        // delayCurrent(1) sleeps 5000 ms next.
        Observable.just(uploadIntervalIndex++ % APP_VERSION_UPLOAD_INTERVALS.length).observeOn(RxSchedulers.background()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                Logger.debug(TAG, "触发延时: " + APP_VERSION_UPLOAD_INTERVALS[integer] + "ms");
                // Blocks a background-scheduler thread for the back-off delay, up to 300000 ms.
                ThreadUtils.sleep(APP_VERSION_UPLOAD_INTERVALS[integer]);
                // If the list was emptied meanwhile, the state is released instead of reading a
                // missing head.
                if (CollectionUtils2.isEmpty(appVersionRequestList)) {
                    Logger.debug(TAG, "run:appVersionRequestList是空的,但是还是有任务在执行");
                    state.set(INITIAL);
                    return;
                }
                AppVersionRequest head = appVersionRequestList.get(0);
                // The diff also writes its inserts, updates and deletes to the table now, before
                // the server has confirmed anything.
                NetAppVersionReportParam param = generateRequestParams(head.isNeedCover());
                // Null means nothing changed or package info was unavailable. The head is finished
                // at once, and an init request still counts as the full report done, with modules
                // not opened.
                if (param == null) {
                    if (head.isInit()) {
                        onFinishFullReport(false);
                    }
                    finishCurrent();
                } else {
                    String watchId = param.getWatchId();
                    // Without a watch id the same request is retried through delayCurrent(1), i.e.
                    // every 5000 ms, without advancing the back-off.
                    if (TextUtils.isEmpty(watchId)) {
                        Logger.debug(TAG, "appVersionUploadTask : report watchId is empty!!!");
                        delayCurrent(1);
                    } else {
                        String reqId = param.getReqId();
                        // The param and its reqId are stored on the head so the push handler can
                        // match the reply and later mark exactly these versions as reported.
                        head.setParam(param);
                        head.setReqId(reqId);
                        report(param);
                    }
                }

            }
        }, RxUtils.logError("AppVersionServeImpl_upload"),RxUtils.logCompletion("AppVersionServeImpl_upload"));
    }


    /**
     * 上报数据
     *
     * @param param 网络请求参数实体类
     */
    @Override
    public void report(final NetAppVersionReportParam param) {
        Logger.debug(TAG, "report param:" + param);
        // On failure the next back-off step is used, because upload() has already advanced
        // uploadIntervalIndex. After the attempt at index 7 (300000 ms) the index is 8, so
        // delayCurrent drops every queued request.
        appVersionProxy.report(param)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String json) {
                        //行为数据收集
                        BehaviorEvent.reportVersionEvent(mContext,param);
                        Logger.debug(TAG, "上报版本号成功:" + json);
                        // After a successful send the state stays UPLOADING and the head stays
                        // queued. Only a matching push, a push timeout or a failure retry moves
                        // the queue on.
                        delayPushTimeOut();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Logger.error(TAG, "上报版本号失败:", e);
                        delayCurrent(uploadIntervalIndex);
                    }
                });
    }

    private void delayPushTimeOut() {
        // Re-arming cancels a previous timer, so only one timeout is pending at a time.
        if (mWaitPushSubscription != null && !mWaitPushSubscription.isUnsubscribed()) {
            mWaitPushSubscription.unsubscribe();
        }
        // If no push arrives within three minutes, modules are opened anyway and the head request
        // is finished so the queue moves on.
        mWaitPushSubscription = Observable.timer(3L, TimeUnit.MINUTES).observeOn(RxSchedulers.background()).subscribe(aLong -> {
            Logger.warning(TAG, "等待480推送超时");
            onFullReportTimeout();
            // The compare-and-set lets the timeout give way to a push that already claimed
            // PROCESSING_PUSH; modules are switched on either way.
            if (state.compareAndSet(UPLOADING, PROCESSING_PUSH)) {
                finishCurrent();
            }
        }, RxUtils.logError(TAG+"_appVersionPush"));
    }

    private void finishCurrent() {
        // Resets the back-off, drops the head and releases the state before kicking the queue. The
        // order matters because doUploadAPPVersion only proceeds from INITIAL.
        uploadIntervalIndex = 0;
        appVersionRequestList.remove(0);
        state.set(INITIAL);
        doUploadAPPVersion(null);
    }

    private void delayCurrent(int index) {
        // Running past the last delay, e.g. index 8, gives up: all queued requests are discarded,
        // including later change events, and the back-off restarts at 0.
        if (index >= APP_VERSION_UPLOAD_INTERVALS.length) {
            Logger.debug(TAG, "report failed:  clear all requests");
            appVersionRequestList.clear();
            uploadIntervalIndex = 0;
        } else {
            uploadIntervalIndex = index;
        }
        // Otherwise the head stays queued, and the next upload() retries it with a freshly
        // computed diff.
        state.set(INITIAL);
        doUploadAPPVersion(null);
    }

    /**
     * 480推送回来后的数据库处理
     *
     * @param reportParam 已上报的参数
     */
    private void dealDBAfterPush(NetAppVersionReportParam reportParam) {
        // The table is read afresh and indexed by package name to match the reported entries.
        Map<String, DbPackageInfo> dbPackageInfoMap = new HashMap<>();
        List<DbPackageInfo> allDbPackageInfos = dbPackageInfoRxDao.queryForAll();
        for (DbPackageInfo dbPackageInfo : allDbPackageInfos) {
            dbPackageInfoMap.put(dbPackageInfo.getPackageName(), dbPackageInfo);
        }
        if (reportParam.getInstall() != null) {
            List<DbPackageInfo> updateList = new ArrayList<>();
            for (NetAppVersionReportParam.AppVersion appVersion : reportParam.getInstall()) {
                DbPackageInfo dbPackageInfo = dbPackageInfoMap.get(appVersion.getPackageName());
                // A row is marked reported only if its stored version still equals the one sent. A
                // version that changed again since the report stays unreported and is sent next
                // time.
                if (dbPackageInfo != null && appVersion.getVersion().equals(dbPackageInfo.getVersionName())) {
                    dbPackageInfo.setHadReported(true);//标为上报过
                    updateList.add(dbPackageInfo);
                }
            }
            if (updateList.size() != 0) {
                updateForBatch(updateList);
            }
        }

        if (reportParam.getUninstall() != null) {
            List<DbPackageInfo> deleteList = new ArrayList<>();
            for (String packageName : reportParam.getUninstall()) {
                //如果该包在系统中已经不存在才删除
                if (PackageManagerDataCache.getInstance(mContext).getPackageInfo(packageName) == null) {
                    deleteList.add(dbPackageInfoMap.get(packageName));
                }
            }
            if (deleteList.size() != 0) {
                dbPackageInfoRxDao.deleteForBatch(deleteList);
            }
        }

        // Later diffs compare against these saved values. The watch id decides whether the table
        // is wiped for another account; the OTA version, build time and MCU version decide whether
        // those are resent.
        InitSharedTool.saveReportOtaWatchId(mContext, reportParam.getWatchId());
        InitSharedTool.saveReportOtaVersion(mContext, reportParam.getVersion());
        InitSharedTool.saveReportOtaBuildTime(mContext, reportParam.getBuildTime());
        // -1 is stored when the property is missing.
        int mcuVersion = SystemPropertyHelper.getInt(MCU_SYSTEM_VERSION, -1);
        InitSharedTool.saveMcuVersion(mContext, mcuVersion);
    }

    private void onFinishPartialReport(List<NetAppVersionReportParam.AppVersion> install) {
        Logger.debug(TAG, "onFinishPartialReport: " + install);
        // A partial report always switches modules on.
        refreshModuleSwitch(true);
    }

    private void onFinishFullReport(boolean needOpenAllModule) {
        Logger.debug(TAG, "onFinishFullReport: ");
        // Set even when needOpenAllModule is false, so initAppVersion(needCover) stops retrying.
        hasInitVerSuccess = true;
        refreshModuleSwitch(needOpenAllModule);
    }

    private void onFullReportTimeout() {
        Logger.debug(TAG, "onFullReportTimeout: ");
        refreshModuleSwitch(true);
    }

    public void refreshModuleSwitch(boolean open){
        // The enabled flag is applied to ModuleSwitchManager before the registered Startable is
        // started.
        SingletonRegistry.get(ModuleSwitchManager.class).setEnabled(open);
        SingletonRegistry.get(Startable.class).start();
        Logger.debug(TAG, "refreshModuleSwitch");
    }

    private NetAppVersionReportParam generateRequestParams(boolean needCover) {
        //判断是否需要全部重新上传版本号
        String watchId = InitSharedTool.getReportOtaWatchId(mContext);
        String accountWatchId = WatchUtil.getWatchId();
        // A non-empty account watch id that differs from the one saved after the last push means
        // another account is bound. Like needCover, this wipes the table, so reportAll stays true
        // and every package is sent with updateType 0.
        boolean isOtherPhoneUpload = !TextUtils.isEmpty(accountWatchId) && !accountWatchId.equals(watchId);
        if (needCover || isOtherPhoneUpload) {//切换账号和覆盖时，清除数据库表的数据
            boolean result = dbPackageInfoRxDao.clearTableData();
            Logger.debug(TAG, "generateRequestParams:clearTableData=" + result);
        }

        List<DbPackageInfo> allDbPackageInfos = dbPackageInfoRxDao.queryForAll();
        if (!TextUtils.isEmpty(accountWatchId)) {
            Logger.log(TAG, "generateRequestParams:allDbPackageInfos=" + allDbPackageInfos);
        }

        List<DbPackageInfo> installList = new ArrayList<>();
        List<DbPackageInfo> updateList = new ArrayList<>();
        List<DbPackageInfo> deleteList = new ArrayList<>();
        List<DbPackageInfo> justToReportList = new ArrayList<>();

        // Stays true only when no row has been confirmed yet, e.g. for an empty or freshly wiped
        // table.
        boolean reportAll = true;//表示是否上传全部信息
        Map<String, DbPackageInfo> dbPackageInfoMap = new HashMap<>();
        if (!CollectionUtils2.isEmpty(allDbPackageInfos)) {
            for (DbPackageInfo dbPackageInfo : allDbPackageInfos) {
                dbPackageInfoMap.put(dbPackageInfo.getPackageName(), dbPackageInfo);
                if (dbPackageInfo.getHadReported()) {
                    reportAll = false;
                }
            }
        }

        List<PackageInfo> pis = PackageManagerDataCache.getInstance(mContext).getPackageInfos();
        List<PackageInfo> webAppPackages = getWebAppPackages();
        // Without installed-package data the whole diff is skipped and null is returned, even if
        // web apps exist.
        if (pis == null) {
            return null;
        }
        // Web apps are appended so they are diffed exactly like installed packages.
        pis.addAll(webAppPackages);
        for (PackageInfo packageInfo : pis) {
            // Packages with these prefixes are not tracked. Since they are never removed from the
            // map, any stored row under such a name ends up in deleteList.
            if (packageInfo.packageName.startsWith("com.android.")) {
                continue;
            } else if (packageInfo.packageName.startsWith("com.qualcomm.")) {
                continue;
            }
            String standardVersionName = getStandardVersionName(packageInfo.versionName);
            // Removing from the map means that, after the loop, it holds only rows for packages no
            // longer present.
            DbPackageInfo dbPackageInfo = dbPackageInfoMap.remove(packageInfo.packageName);
            if (dbPackageInfo == null) {
                Logger.info(TAG, "install packageInfo:" + packageInfo);
                installList.add(makePackageInfo(packageInfo, standardVersionName));
            } else {
                // An empty version name leaves the row untouched and unreported. Since the row was
                // already taken out of the map, it is not deleted either.
                if (TextUtils.isEmpty(standardVersionName)) {
                    Logger.debug(TAG, "generateRequestParams:packageName=" + packageInfo.packageName + ",versionName=" + standardVersionName);
                } else if (!standardVersionName.equals(dbPackageInfo.getVersionName())) {
                    // For a changed version, the row is updated in place and reset to unreported.
                    updateList.add(updatePackageInfo(dbPackageInfo, packageInfo, standardVersionName));
                } else {
                    // The same version that was never confirmed, e.g. after a report whose push
                    // never came, is sent again.
                    if (!dbPackageInfo.getHadReported()) {
                        justToReportList.add(dbPackageInfo);
                    }
                }
            }
        }

        deleteList.addAll(dbPackageInfoMap.values());

        //操作数据库，加上新增、修改、删除
        if (installList.size() != 0) {
            // The table is brought in line with the device now, so a retry of this request finds
            // no install or update left and only resends what is still unconfirmed.
            dbPackageInfoRxDao.insertForBatch(installList);
        }
        if (updateList.size() != 0) {
            updateForBatch(updateList);
        }
        if (deleteList.size() != 0) {
            dbPackageInfoRxDao.deleteForBatch(deleteList);
        }


        String reportOtaVersion = InitSharedTool.getReportOtaVersion(mContext);//已上传的ota版本
        String reportOtaBuildTime = InitSharedTool.getReportOtaBuildTime(mContext);//已上传的ota版本编译的时间
        String currentOtaVersion = SystemProperties.get("ro.product.current.softversion", "");
        String currentBuildTime = SystemProperties.get("ro.build.date.utc", "");
        boolean needUpdateOta = true;
        // OTA info is resent unless both the current soft version and build date equal the values
        // saved after the last push. This alone can produce a report with empty app lists.
        if (currentOtaVersion.equals(reportOtaVersion) && currentBuildTime.equals(reportOtaBuildTime)) {//没有OTA升级时，不需要上报
            Logger.debug(TAG, "not report ota version!");
            needUpdateOta = false;
        }

        List<NetAppVersionReportParam.AppVersion> netInstallList = new ArrayList<>();
        // Sent installs are the new, changed and still unconfirmed packages, each as package name
        // plus standardized version.
        netInstallList.addAll(CollectionUtils2.mapList(CollectionUtils2.concatLists(installList, updateList, justToReportList), new Mapper<DbPackageInfo, NetAppVersionReportParam.AppVersion>() {
            @Override
            public NetAppVersionReportParam.AppVersion apply(DbPackageInfo t) {
                return makeReportInstallAPPVersion(t);
            }
        }));

        List<String> netUninstallList = CollectionUtils2.mapList(deleteList, new Mapper<DbPackageInfo, String>() {
            @Override
            public String apply(DbPackageInfo t) {
                return t.getPackageName();
            }
        });

        if (FeatureFlags.isFeatureById(70014)) {
            String mcuPackage = MCU_SYSTEM_PACKAGE + DeviceInfo6.getDeviceName();
            int mcuVersion = SystemPropertyHelper.getInt(MCU_SYSTEM_VERSION, -1);
            int preVersion = InitSharedTool.getMcuVersion(mContext, -1);
            Logger.debug(TAG, "mcuPackage: " + mcuPackage + " mcuVersion:" + mcuVersion + " preVersion:" + preVersion);
            // Example: property 12 with saved -1 adds an install entry with version "12". Property
            // -1 (missing) with saved 12 adds the MCU package to the uninstall list. Equal values
            // add nothing.
            if (mcuVersion != preVersion) {
                if (mcuVersion > 0) {
                    NetAppVersionReportParam.AppVersion mcuApp = new NetAppVersionReportParam.AppVersion();
                    mcuApp.setVersion(String.valueOf(mcuVersion));
                    mcuApp.setPackageName(mcuPackage);
                    netInstallList.add(mcuApp);
                } else {
                    netUninstallList.add(mcuPackage);
                }
            }
        }

        NetAppVersionReportParam param = null;
        // A param is built only when something is to be sent; otherwise null tells upload() there
        // is nothing to report.
        if (netInstallList.size() != 0 || netUninstallList.size() != 0 || needUpdateOta) {
            param = makeAppVersionReportParam();
            // The reqId is the server's key for matching: the push must echo it back for
            // appVersionPush to finish this head.
            param.setReqId(getReqId());
            param.setInstall(netInstallList);
            param.setUninstall(netUninstallList);

            // updateType is set to 0 only for a full report; otherwise it is not set here.
            if (reportAll) {
                param.setUpdateType(0);
            }
        }

        return param;
    }

    private List<PackageInfo> getWebAppPackages() {
        // Wraps AppListProvider entries as PackageInfo objects carrying only name and version
        // fields. An empty or missing app list yields an empty list, never null.
        List<PackageInfo> result = new ArrayList<>();
        List<AppBean> appBeans = SingletonRegistry.get(AppListProvider.class).getAppList(mContext);
        if (CollectionUtils3.isEmpty(appBeans)) {
            return result;
        }
        for (AppBean appBean : appBeans) {
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.versionCode = appBean.getVersionCode();
            packageInfo.packageName = appBean.getPackageName();
            packageInfo.versionName = appBean.getVersionName();
            result.add(packageInfo);
        }
        return result;
    }

    private NetAppVersionReportParam.AppVersion makeReportInstallAPPVersion(DbPackageInfo dbPackageInfo) {
        NetAppVersionReportParam.AppVersion result = new NetAppVersionReportParam.AppVersion();
        result.setPackageName(dbPackageInfo.getPackageName());
        result.setVersion(dbPackageInfo.getVersionName());
        return result;
    }


    private void updateForBatch(final List<DbPackageInfo> updateList) {
        // Runs all row updates in one ORMLite transaction. A SQLException from the transaction is
        // only logged, and the caller gets no result.
        final Dao<DbPackageInfo, Integer> dbPackageInfoIntegerDao = dbPackageInfoRxDao.getDao();
        ConnectionSource connectionSource = dbPackageInfoIntegerDao.getConnectionSource();
        TransactionManager transactionManager = new TransactionManager(connectionSource);
        Callable callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return doUpdateForBatch(dbPackageInfoIntegerDao, updateList);
            }
        };
        boolean result = false;
        try {
            // callInTransaction commits when the callable returns normally, so a false result
            // (some rows not updated) is only logged, not rolled back.
            result = (boolean) transactionManager.callInTransaction(callable);
        } catch (SQLException e) {
            Logger.debug(TAG, e);
        }
        Logger.debug(TAG, "updateForBatch result = " + result);
    }

    private boolean doUpdateForBatch(Dao<DbPackageInfo, Integer> dbPackageInfoDao, List<DbPackageInfo> updateList) {
        // Each row is updated by id, setting version code, version name and the reported flag. A
        // failing row is printed and skipped. True is returned only if the summed counts equal the
        // list size, e.g. three rows with one failure give 2 and false.
        int changeCount = 0;
        for (DbPackageInfo dbPackageInfo : updateList) {
            UpdateBuilder<DbPackageInfo, Integer> updateBuilder = dbPackageInfoDao.updateBuilder();
            try {
                updateBuilder.where().eq("id", dbPackageInfo.getId());
                updateBuilder.updateColumnValue("versionCode", dbPackageInfo.getVersionCode());
                updateBuilder.updateColumnValue("versionName", dbPackageInfo.getVersionName());
                updateBuilder.updateColumnValue("hadReported", dbPackageInfo.getHadReported());
                changeCount += updateBuilder.update();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (changeCount == updateList.size()) {
            return true;
        } else {
            return false;
        }
    }

    private DbPackageInfo updatePackageInfo(DbPackageInfo dbPackageInfo, PackageInfo packageInfo, String standardVersion) {
        // Mutates the stored row object itself and marks it unreported, so the changed version is
        // sent and awaits a new push.
        dbPackageInfo.setVersionName(standardVersion);
        dbPackageInfo.setVersionCode(packageInfo.versionCode);
        dbPackageInfo.setHadReported(false);
        return dbPackageInfo;
    }

    private DbPackageInfo makePackageInfo(PackageInfo packageInfo, String standardVersion) {
        DbPackageInfo dbPackageInfo = new DbPackageInfo();
        dbPackageInfo.setPackageName(packageInfo.packageName);
        dbPackageInfo.setVersionName(standardVersion);
        dbPackageInfo.setVersionCode(packageInfo.versionCode);
        // New rows start unreported, so they are included in the report that follows.
        dbPackageInfo.setHadReported(false);
        return dbPackageInfo;
    }

    @Override
    public boolean isHasInitVerSuccess() {
        return hasInitVerSuccess;
    }

    private String getReqId() {
        // The millisecond timestamp makes each report's id distinct, unless two are built within
        // the same millisecond.
        return "reqId_" + System.currentTimeMillis();
    }

    private NetAppVersionReportParam makeAppVersionReportParam() {
        NetAppVersionReportParam param = new NetAppVersionReportParam();
        // Uses the same system properties as the OTA check, so the values saved after the push
        // match what the next comparison reads.
        String watchId = WatchUtil.getWatchId();
        param.setWatchId(watchId);
        String version = SystemProperties.get("ro.product.current.softversion", "");
        param.setVersion(version);
        String buildTime = SystemProperties.get("ro.build.date.utc", "");
        param.setBuildTime(buildTime);
        return param;
    }

    // 取版本名前三段，每段只保留下划线后的最后一部分
    private String getStandardVersionName(String versionName) {
        // E.g. "V1_2.3.4_5.6" splits into V1_2, 3, 4_5 and 6, and becomes "2.3.5". Names with
        // fewer than three dot parts, such as "1.2", are returned unchanged, and an empty or null
        // name becomes "".
        if (TextUtils.isEmpty(versionName)) {
            return "";
        }
        String result = versionName;
        String[] split = versionName.split("\\.");
        if (split.length >= 3) {
            result = String.format("%s.%s.%s", getDigit(split[0]), getDigit(split[1]), getDigit(split[2]));
        }
        return result;
    }

    // 取下划线分隔的最后一段
    private String getDigit(String text) {
        // Text without underscores is returned whole. String.split drops trailing empty pieces, so
        // "abc_" yields "abc".
        String[] split = text.split("_");
        return split[split.length - 1];
    }


}
