/*
 * Keeps the watch's account in a local database table keyed by bind number, fills it from the
 * server and reports changed device details back. syncWatchAccount queues a retryable task that
 * fetches the account through WatchAccountHttpService, converts it with convertToDbAccount, saves
 * it, checks device values against it in checkServerAccountUpdate and sends broadcasts. Progress
 * goes to the single WatchAccountSyncListener. localWatchAccount caches the stored row; writes
 * clear or reload it through refreshLocalWatchAccount, which also publishes the watch id to a
 * system property. Reports to the server retry up to three times with growing delays.
 */
package com.brirevan.i3launcher;

import rx.functions.Func1;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.brirevan.basedata.account.net.bean.NetWatchAccount;
import com.brirevan.basedata.api.account.bean.AccountReportBean;
import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.im.watch.IMWatch;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.system.NetworkUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;
import rx.functions.Func2;
import rx.Observable;
import rx.Observer;
import rx.functions.Action1;

public class WatchAccountManager implements WatchAccountService {
    private static final String TAG = "AccountServiceImpl";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built manager to other
     * threads.
     */
    private static volatile WatchAccountManager instance;

    private final DatabaseDao<DbWatchAccount> watchAccountDao;

    private WatchAccountHttpService httpService;
    
    private Context context;

    /**
     * Cache of the stored row for bindNumber; null means not loaded yet, deleted, or no row
     * exists.
     */
    private DbWatchAccount localWatchAccount;

    private WatchAccountSyncListener listener;
    
    private TaskQueue taskExecutor;
    
    /**
     * Read once at construction, so this singleton keeps the bind number it started with; local
     * lookups and saveLocalAccount key on it.
     */
    private String bindNumber;
    
    /**
     * 保证单例
     */
    public static WatchAccountManager getInstance(Context context) {
        // The outer check skips locking after the first creation, and the inner one stops two
        // threads that both saw null from building two managers; later calls ignore their context
        // argument.
        if (instance == null) {
            synchronized (WatchAccountManager.class) {
                if (instance == null) {
                    instance = new WatchAccountManager(context);
                }
            }
        }
        return instance;
    }

    private WatchAccountManager(Context context) {
        // Only the application context is kept as a field, so the singleton does not hold the
        // caller's component context.
        this.context = context.getApplicationContext();
        this.watchAccountDao = new DatabaseDao<>(context,
                DbWatchAccount.class, "i3launcher.db");
        this.bindNumber = new DeviceInfo5(context).getBindNumber();
        this.httpService = new WatchAccountHttpService(this.context);
        this.taskExecutor = new TaskQueue(context, TAG);
    }

    /**
     * Only one listener is held: a later call replaces the earlier one, and null turns all
     * callbacks off.
     */
    @Override
    public void setSyncListener(WatchAccountSyncListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void checkAndSync() {
        // The sync is skipped, not deferred, while the listener still needs an RSA key; nothing
        // here calls checkAndSync again later.
        if (listener != null && listener.isNeedInitRsaKey()) {
            Logger.info(TAG, "isNeedInitRsaKey");
            return;
        }
        syncWatchAccount();
    }

    /**
     * Unlike checkAndSync, this queues a sync without asking the listener about the RSA key.
     */
    public void syncWatchAccount() {
        Logger.info(TAG, "syncWatchAccount");
        // The fetch runs inside a queued task, so a failure can be retried or parked until the
        // network returns, using the task's own retry state.
        taskExecutor.enqueue(new TaskQueue.Task(true, 3) {
            @Override
            public void execute() {
                httpService.fetchNewWatchAccount(bindNumber).subscribe(new Observer<NetWatchAccount>() {
                    @Override
                    public void onNext(NetWatchAccount netWatchAccount) {
                        handleNetAccount(netWatchAccount);
                    }

                    // Reached after handleNetAccount on success; the listener is told the sync
                    // ended before the task is marked done.
                    @Override
                    public void onCompleted() {
                        // 保证listener执行,初始化完成
                        if (listener != null) {
                            listener.onSyncCompleted();
                        }
                        markCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "syncWatchAccount onError:", e);
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            Logger.info(TAG, "onError 无网络");
                            markRetryOnConnected();
                        } else if (!isRetriesExhausted()) {
                            Logger.info(TAG, "onError 可重试");
                            retry();
                        } else {
                            // 通知外界初始化异常
                            if (listener != null) {
                                listener.onSyncError(e);
                            }
                            markCompleted();
                        }
                        //不管成功与否都回调告诉外界同步结束
                        if (listener != null) {
                            listener.onSyncCompleted();
                        }
                    }

                    public void handleNetAccount(NetWatchAccount netWatchAccount) {
                        Logger.info(TAG, "网络账户数据：" + JSONUtil.toJSON(netWatchAccount));
                        // A successful reply with no account leaves the database untouched and
                        // reports null as both the old and the new account.
                        if (netWatchAccount == null) {
                            // 成功但是无数据，则不保存本地
                            if (listener != null) {
                                listener.onSyncSuccess(null, null);
                            }
                            return;
                        }
                        // Cannot return null here, because netWatchAccount was checked above.
                        DbWatchAccount dbWatchAccount = convertToDbAccount(context, netWatchAccount);
                        Logger.info(TAG, "本地账户数据：" + dbWatchAccount.toString());
                        // Read before saving, so the listener gets the account as it was before
                        // this sync; null on the first sync.
                        DbWatchAccount localWatchAccount = getLocalWatchAccount();
                        // Saving reloads the cache, so the new account passed on below is the row
                        // read back from the database, not dbWatchAccount itself.
                        saveLocalAccount(dbWatchAccount);
                        // 转换完成,检查服务器返回的账户信息是否需要更新
                        checkServerAccountUpdate(dbWatchAccount);
                        //发广播
                        sendInitSuccessBroadcasts();
                        if (listener != null) {
                            // The local variable shadows the field, which is why the reloaded
                            // account is read through WatchAccountManager.this.
                            listener.onSyncSuccess(localWatchAccount, WatchAccountManager.this.localWatchAccount);
                        }
                    }
                });

            }
        });
    }

    /**
     * Sends the init broadcast now and schedules the sync-account broadcast 20 seconds later.
     */
    private void sendInitSuccessBroadcasts() {
        sendInitSuccessBroadcast();
        sendSyncAccountSuccessBroadcast();
    }

    /**
     * 发送初始化成功广播
     */
    private void sendInitSuccessBroadcast() {
        Logger.info(TAG, "手表初始化完成广播");
        Intent initSuccessBroadcast = new Intent("com.brirevan.initservice.action.INIT_SUCCESS");
        initSuccessBroadcast.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The implicit broadcast goes first; from Android O, manifest receivers in other apps
        // generally miss implicit broadcasts, so each resolved receiver also gets an explicit
        // copy.
        context.sendBroadcast(initSuccessBroadcast);

        // 查询接收者，逐个显式发送广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager packageManager = ContextHolder2.getAppContext().getPackageManager();
            List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(initSuccessBroadcast, 0);
            // The same Intent is reused: setComponent replaces the target on each pass, and
            // receivers in this launcher's own package are skipped.
            for (ResolveInfo resolveInfo : receivers) {
                String packageName = resolveInfo.activityInfo.packageName;
                if ("com.brirevan.i3launcher".equals(packageName)) {//自发自收,不需要发
                    continue;
                }
                String targetReceiverClsName = resolveInfo.activityInfo.name;
                Logger.info(TAG, "sendInitSuccessBroadcast packageName:" + packageName + ", targetReceiverClsName : " + targetReceiverClsName);
                initSuccessBroadcast.setComponent(new ComponentName(packageName, targetReceiverClsName));
                initSuccessBroadcast.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.sendBroadcast(initSuccessBroadcast);
            }
        }
    }

    /**
     * 延迟20秒发送账户初始化完成广播
     */
    private void sendSyncAccountSuccessBroadcast() {
        // Fires once after 20 seconds; the subscription is not kept, so each sync schedules its
        // own broadcast.
        Observable.timer(20, TimeUnit.SECONDS)
                .subscribeOn(Schedulers2.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        Logger.info(TAG, "账户初始化完成广播");
                        Intent intent = new Intent("com.brirevan.initservice.action.SYNC_ACCOUNT_SUCCESS");
                        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        context.sendBroadcast(intent);
                    }
                });
        
    }
    
    /**
     * 保存账户数据
     *
     * @param account 账户
     */
    private synchronized void saveLocalAccount(DbWatchAccount account) {
        if (account == null) {
            return;
        }
        if (getLocalWatchAccount() == null) {
            watchAccountDao.insert(account);
        } else {
            watchAccountDao.updateBy(account, "bindNumber", bindNumber);
        }
        // 保存完成之后，将localWatchAccount刷新
        refreshLocalWatchAccount();
    }

    /**
     * 更新本地账户数据
     *
     * @param watchAccount bean
     */
    @Override
    public boolean updateWatchAccount(DbWatchAccount watchAccount) {
        if (watchAccount == null) {
            return false;
        }
        boolean result;
        // Locking on this keeps the update and cache reload from interleaving with
        // saveLocalAccount, deleteLocalWatchAccount and checkServerAccountUpdate.
        synchronized (this) {
            Logger.info(TAG, "增量更新设置 = " + watchAccount.toString());
            result = watchAccountDao.updateBy(watchAccount, "watchId", watchAccount.getWatchId());
            if (result) {
                refreshLocalWatchAccount();
                if (listener != null) {
                    listener.onUpdate(localWatchAccount);
                }
            } else {
                Logger.error(TAG, "updateWatchAccount 账户数据增量更新失败");
            }
        }
        return result;
    }

    /**
     * 上报账户信息，暂时只有运营商的
     *
     * @param report report
     */
    @Override
    public void reportAccountInfo(AccountReportBean report) {
        if (report == null) {
            return;
        }
        NetWatchAccount netAccount = new NetWatchAccount();
        DbWatchAccount localWatchAccount = getLocalWatchAccount();
        if (localWatchAccount == null) {
            Logger.error(TAG, "reportAccountInfo localWatchAccount is null");
            return;
        }
        // 设置id
        netAccount.setId(localWatchAccount.getWatchId());
        // An empty telcos still produces a report carrying just the id.
        if (!TextUtils.isEmpty(report.getTelcos())) {
            netAccount.setTelcos(report.getTelcos());
        }
        reportWatchAccount(netAccount);
    }

    /**
     * 检测服务器账户信息是否需要更新
     */
    public synchronized void checkServerAccountUpdate(DbWatchAccount account) {
        if (account == null || TextUtils.isEmpty(account.getWatchId())) {
            return;
        }
        Logger.info(TAG, "检测服务器账户信息是否需要更新");
        boolean needUpdate = false;
        NetWatchAccount netWatchAccount = new NetWatchAccount();
        netWatchAccount.setId(account.getWatchId());
        // telcos
        String telcos = SimInfoHelper.getTelcos(context);
        // For example, a SIM telcos value compared with a stored null counts as changed and is
        // sent.
        if (!TextUtils.isEmpty(telcos) && !telcos.equals(account.getTelcos())) {
            netWatchAccount.setTelcos(telcos);
            needUpdate = true;
        }
        // imei
        String imei = DeviceUtil.getImei(context);
        if (!TextUtils.isEmpty(imei) && !imei.equals(account.getImei())) {
            netWatchAccount.setImei(imei);
            needUpdate = true;
        }
        // serialNumber
        BuildInfoProvider buildInfo = new DeviceInfo5(context);
        String serialNumber = buildInfo.getSerialNumber();
        // The device serial number is compared with, and sent as, the account's firmware field.
        if (!TextUtils.isEmpty(serialNumber) && !serialNumber.equals(account.getFirmware())) {
            netWatchAccount.setFirmware(serialNumber);
            needUpdate = true;
        }
        // buildTime
        String systemBuildTime = buildInfo.getProperty("ro.build.date.utc");
        // A build time saved after an earlier successful report wins; the account's
        // versionBuildTime is used only when nothing has been saved yet.
        String currentBuildTime = InitSharedTool.getCurrentBuildTime(context);
        Logger.info(TAG, "currentBuildTime:" + currentBuildTime);
        Logger.info(TAG, "systemBuildTime:" + systemBuildTime);
        // 本地未记录时使用账户中的buildTime比较
        if (TextUtils.isEmpty(currentBuildTime)) {
            currentBuildTime = account.getVersionBuildTime();
        }
        // Example: system build time 1700 against saved 1600 sends 1700; once that report
        // completes, 1700 is saved, so the next check finds them equal.
        if (!TextUtils.isEmpty(systemBuildTime) && !systemBuildTime.equals(currentBuildTime)) {
            netWatchAccount.setVersionBuildTime(systemBuildTime);
            needUpdate = true;
        }
        //芯片号
        String chipNumber = buildInfo.getDeviceName();
        // A chip number is sent only when the stored account already has one, so an empty stored
        // value is never filled from the device.
        if (!TextUtils.isEmpty(chipNumber) && !TextUtils.isEmpty(account.getChipNumber()) && !chipNumber.equals(account.getChipNumber())) {
            netWatchAccount.setChipNumber(chipNumber);
            needUpdate = true;
        }
        if (needUpdate) {
            reportWatchAccount(netWatchAccount);
        } else {
            Logger.info(TAG, "服务器账户信息不需要更新");
        }
    }

    /**
     * 上报账户数据
     *
     * @param netWatchAccount bean
     */
    private void reportWatchAccount(NetWatchAccount netWatchAccount) {
        // Captured for onCompleted; it is empty unless this report carries a changed build time,
        // so other reports never overwrite the saved value.
        String currentBuildTime = netWatchAccount.getVersionBuildTime();
        Logger.info(TAG, "更新账户信息：" + netWatchAccount.toString());
        httpService.uploadWatchAccount(netWatchAccount)
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> notifications) {
                        // Each error is paired with the next of counts 1..4, and waits that many
                        // seconds before resubscribing. That gives at most three retries, after 1
                        // s, 2 s and 3 s; the fourth error ends the upload with an error.
                        return notifications
                                .zipWith(Observable.range(1, 4), new Func2<Throwable, Integer, Integer>() {
                                    @Override
                                    public Integer call(Throwable throwable, Integer retryCount) {
                                        Logger.error(TAG, "reportWatchAccountInfo Error = " + throwable + " retry count = " + retryCount);
                                        return retryCount;
                                    }
                                })
                                .flatMap(new Func1<Integer, Observable<? extends Long>>() {
                                    @Override
                                    public Observable<? extends Long> call(Integer retryCount) {
                                        if (retryCount > 3) { // 最多重试3次
                                            return Observable.error(new Throwable("Retry Fail!"));
                                        }
                                        return Observable.timer(retryCount, TimeUnit.SECONDS);
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers2.mainThread())
                .subscribe(new Observer<NetWatchAccount>() {
                    @Override
                    public void onNext(NetWatchAccount netWatchAccount) {
                        handleReportedAccount(netWatchAccount);
                    }

                    @Override
                    public void onCompleted() {
                        Logger.info(TAG, "reportWatchAccountInfo onCompleted");
                        // 上报完成之后将版本信息的buildTime写到本地
                        if (!TextUtils.isEmpty(currentBuildTime)) {
                            // Saved only on completion, so a failed report keeps the old value and
                            // the next check sends the build time again.
                            InitSharedTool.saveCurrentBuildTime(context, currentBuildTime);
                            Logger.info(TAG, "上传buildTime成功：" + currentBuildTime);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "上报账户信息失败 错误信息", e);
                    }

                    public void handleReportedAccount(NetWatchAccount netWatchAccount) {
                        Logger.info(TAG, "上报账户信息成功:" + JSONUtil.toJSON(netWatchAccount));
                    }
                });
    }
    
    /**
     * 获取本地watchAccount,注意:可能为null
     */
    @Override
    public DbWatchAccount getLocalWatchAccount() {
        if (localWatchAccount == null) {
            localWatchAccount = watchAccountDao.queryForFirst("bindNumber", bindNumber);
        }
        return localWatchAccount;
    }

    /**
     * 刷新localWatchAccount,它会缓存查询结果,性能会更好.但是如果更新了数据库中的数据,
     * 就需要刷新localWatchAccount,保持数据更新.
     */
    public void refreshLocalWatchAccount() {
        localWatchAccount = null;
        getLocalWatchAccount();
        if (localWatchAccount != null) {
            SystemProperties.set("persist.sys.watch.id", localWatchAccount.getWatchId());
        } 
    }

    /**
     * 注销,清空数据库数据
     */
    @Override
    public synchronized boolean deleteLocalWatchAccount() {
        int result = watchAccountDao.deleteAll();
        Logger.debug(TAG, "deleteLocalWatchAccount: result = " + result);
        localWatchAccount = null;
        SystemProperties.set("persist.sys.watch.id", "");
        // 清除数据库后，刷新IM账号信息
        IMWatch.getInstance(context).invalidateAccount();
        return result > 0;
    }

    /**
     * 将网络账户数据转换为本地账户数据
     *
     * @param netWatchAccount 网络账户数据
     * @return 本地账户数据
     */
    public static DbWatchAccount convertToDbAccount(Context context, NetWatchAccount netWatchAccount) {
        if (netWatchAccount == null) {
            return null;
        }
        DbWatchAccount tempAccount = new DbWatchAccount();
        tempAccount.setWatchId(netWatchAccount.getId());
        tempAccount.setWatchAccountId(netWatchAccount.getId());
        tempAccount.setNumber(netWatchAccount.getNumber());
        tempAccount.setMobileNumberNew(netWatchAccount.getMobileNumberNew());
        tempAccount.setCountryCode(netWatchAccount.getCountryCode());
        // 为了解决服务器返回国际区号为空的问题
        if (tempAccount.getCountryCode() == null) {
           tempAccount.setCountryCode("");
        }
        tempAccount.setShortNumber(netWatchAccount.getShortNumber());
        tempAccount.setName(netWatchAccount.getName());
        tempAccount.setRealName(netWatchAccount.getRealName());
        tempAccount.setGender(netWatchAccount.getGender());
        tempAccount.setGrade(netWatchAccount.getGrade());
        tempAccount.setIcon(netWatchAccount.getIcon());
        tempAccount.setBirthday(netWatchAccount.getBirthday());
        tempAccount.setHeight(netWatchAccount.getHeight());
        tempAccount.setWeight(netWatchAccount.getWeight());
        tempAccount.setCoins(netWatchAccount.getCoins());
        tempAccount.setImei(netWatchAccount.getImei());
        tempAccount.setFirmware(netWatchAccount.getFirmware());
        tempAccount.setTelcos(netWatchAccount.getTelcos());
        tempAccount.setModel(netWatchAccount.getModel());
        tempAccount.setSmsIdentify(netWatchAccount.getSmsIdentify());
        tempAccount.setSerial(netWatchAccount.getSerial());
        tempAccount.setWifiAddr(netWatchAccount.getWifiAddr());
        tempAccount.setBluetoothAddr(netWatchAccount.getBluetoothAddr());
        tempAccount.setReleaseDate(netWatchAccount.getReleaseDate());
        tempAccount.setOffTime(netWatchAccount.getOffTime());
        tempAccount.setOnTime(netWatchAccount.getOnTime());
        tempAccount.setPeriod(netWatchAccount.getPeriod());
        tempAccount.setRingSound(netWatchAccount.getRingSound());
        tempAccount.setMsgSound(netWatchAccount.getMsgSound());
        tempAccount.setOffTimeSwitch(netWatchAccount.getOffTimeSwitch());
        tempAccount.setOnTimeSwitch(netWatchAccount.getOnTimeSwitch());
        tempAccount.setPowerSaveModeSwitch(netWatchAccount.getPowerSaveModeSwitch());
        tempAccount.setPowerLowProtectSwitch(netWatchAccount.getPowerLowProtectSwitch());
        tempAccount.setForceCallSwitch(netWatchAccount.getForceCallSwitch());
        tempAccount.setLocationAlertSwitch(netWatchAccount.getLocationAlertSwitch());
        tempAccount.setSchoolMuteSwitch(netWatchAccount.getSchoolMuteSwitch());
        tempAccount.setRingSoundSwitch(netWatchAccount.getRingSoundSwitch());
        tempAccount.setMsgSoundSwitch(netWatchAccount.getMsgSoundSwitch());
        tempAccount.setRingVibrationSwitch(netWatchAccount.getRingVibrationSwitch());
        tempAccount.setMsgVibrationSwitch(netWatchAccount.getMsgVibrationSwitch());
        tempAccount.setCallSwitch(netWatchAccount.getCallSwitch());
        tempAccount.setChatSwitch(netWatchAccount.getChatSwitch());
        tempAccount.setLocateSwitch(netWatchAccount.getLocateSwitch());
        tempAccount.setRefuseStrangerSwitch(netWatchAccount.getRefuseStrangerSwitch());
        tempAccount.setInteractionCallSwitch(netWatchAccount.getInteractionCallSwitch());
        tempAccount.setLightTime(netWatchAccount.getLightTime());
        tempAccount.setBindNumber(netWatchAccount.getBindNumber());
        tempAccount.setChipNumber(netWatchAccount.getChipNumber());
        tempAccount.setIsReset(netWatchAccount.getIsReset());
        tempAccount.setBattery(netWatchAccount.getBattery());
        tempAccount.setWatchSyncKey(netWatchAccount.getWatchSyncKey());
        tempAccount.setTakeSwitch(netWatchAccount.getTakeSwitch());
        tempAccount.setWaterSwitch(netWatchAccount.getWaterSwitch());
        tempAccount.setTimeFormat(netWatchAccount.getTimeFormat());
        tempAccount.setClassModeHolidaySwitch(netWatchAccount.getClassModeHolidaySwitch());
        tempAccount.setDialingSwitch(netWatchAccount.getDialingSwitch());
        tempAccount.setTemperatureMap(JSONUtil.toJSON(netWatchAccount.getTemperatureMap()));
        tempAccount.setVersionBuildTime(netWatchAccount.getVersionBuildTime());
        tempAccount.setLocationSwitch(netWatchAccount.getLocationSwitch());
        tempAccount.setWatchLanguage(LanguageUtil.parseLanguage(netWatchAccount.getLanguage()));
        // The server's global time zone fields fill the local timeZone and timeZoneV2 fields.
        tempAccount.setTimeZone(netWatchAccount.getGlobalTimeZone());
        tempAccount.setTimeZoneV2(netWatchAccount.getGlobalTimeZoneV2());
        tempAccount.setAutoTimeZoneSwitch(netWatchAccount.getAutoTimeZoneSwitch());
        tempAccount.setImAccountInfo(JSONUtil.toJSON(netWatchAccount.getImAccountInfo()));
        tempAccount.setInnerModel(netWatchAccount.getInnerModel());
        tempAccount.setLocationConfig(JSONUtil.toJSON(netWatchAccount.getLocationConfig()));
        tempAccount.setSchoolWifiConfig(JSONUtil.toJSON(netWatchAccount.getSchoolWifiConfig()));
        tempAccount.setClassModeCallSwitch(netWatchAccount.getClassModeCallSwitch());
        tempAccount.setNetworkMode(netWatchAccount.getNetworkMode());
        tempAccount.setVolteSwitch(netWatchAccount.getVolteSwitch());
        tempAccount.setLossSwitch(netWatchAccount.getLossSwitch());
        // SIM type is derived from the server card type through SimTypeUtil, not copied.
        tempAccount.setSimType(SimTypeUtil.getSimType(context, netWatchAccount.getCardType()));
        tempAccount.setGeniusNumber(netWatchAccount.getGeniusNumber());
        tempAccount.setOpenID(netWatchAccount.getOpenID());
        return tempAccount;
    }
}
