/*
 * Detects that the watch's SIM card has changed and drives the server-side follow-up: fetching up
 * numbers, storing the new IMSI#ICCID identity and number in the local watch account, and
 * reporting lock state, carrier and the change itself. checkPhoneNumber(DbWatchAccount) is the
 * entry point. It gates on sync state and the static checkSimCompleted flag, then compares the
 * physical IMSI with the account's smsIdentify on an io thread with backoff retries, and passes a
 * changed account to getUpPhone. getUpPhone's response feeds the private checkPhoneNumber
 * overload. That overload either texts the up number or reports the change to the server,
 * depending on a feature switch, and then reports the carrier and, where enabled, the IMSI. A
 * local-broadcast receiver reruns getUpPhone in auto-update mode when the auto-report switch
 * changes, and most network results are only logged.
 */
package com.brirevan.initservice.serve.impl;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brirevan.basedata.api.account.bean.AccountReportBean;
import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.i3launcher.CtaPermissions;
import com.brirevan.i3launcher.DeviceInfo5;
import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.FeatureSwitch2;
import rx.functions.Func1;
import rx.functions.Func2;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Observable;
import rx.Subscriber;
import com.brirevan.i3launcher.SimCardUtil;
import com.brirevan.i3launcher.SimInfoHelper;
import com.brirevan.i3launcher.SingletonRegistry;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.CollectionUtils3;
import com.brirevan.initservice.SyncData;
import com.brirevan.initservice.net.watch.bean.NetGetUpphoneRequest;
import com.brirevan.initservice.net.watch.bean.SendSuccessReq;
import com.brirevan.initservice.net.watch.bean.SimLockStateParam;
import com.brirevan.initservice.net.watch.bean.SmsCenter;
import com.brirevan.initservice.net.watch.proxy.SimHttpServiceProxy;
import com.brirevan.initservice.serve.ISimService;
import com.brirevan.initservice.system.NetWorkUtil;
import com.brirevan.initservice.system.SwitchUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.system.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <p>更换手机号模块接口实现类</p>
 */
public class SimServiceImpl implements ISimService {
    private static final String TAG = "SimServiceImpl";
    /**
     * SharedManager key for the last ICCID#IMSI pair that was acted on; the private
     * checkPhoneNumber compares against it so the same card is handled only once unless
     * auto-update forces it.
     */
    private static final String LOCAL_CCID = "loaclCcid";

    /**
     * Local broadcast that isChangeSim sends each time it reports a changed card.
     */
    public final static String NOTIFY_SIM_CHANGE = "com.brirevan.action.sim.change";

    public final static String ACTION_TRAFFICE_OPEN_MOBILE_DATA = "com.brirevan.android.OPEN_MOBILE_DATA";

    private Context context;

    /**
     * Number of the retry now running in checkPhoneNumber; the retryWhen zip function writes it
     * and the map reads it on the next attempt, and each new check resets it to 0.
     */
    private int retryTime;

    public SimServiceImpl(Context context) {
        // The application context is kept so the long-running Rx chains never hold a caller's
        // shorter-lived context.
        this.context = context.getApplicationContext();
    }

    @Override
    public void checkPhoneNumber(final DbWatchAccount serverAccount) {
        Logger.info(TAG, "start checkPhoneNumber");
        // Goes on when the first sync has completed, or when it succeeded and no SIM check has run
        // yet; otherwise it stops unless persist.sys.mobliedata.control is true. Example: sync
        // neither completed nor successful, property false, so the method returns here.
        if (!SyncData.isSyncCompleted() && !(SyncData.isSyncSuccess() && !checkSimCompleted)) {
            if (!SystemProperties.getBoolean("persist.sys.mobliedata.control", false)) {
                Logger.info(TAG, "账户数据首次同步未完成，不检查卡");
                return;
            }
        }
        if (checkSimCompleted) {
            Logger.info(TAG, "已经检查过sim卡，不再检查");
            return;
        }
        // Reset so the WiFi shortcut in the map below counts from the first attempt of this check.
        retryTime = 0;


        // The map runs on an io thread. A null result means no number fetch is needed, and onNext
        // then falls back to uploadSimState; a non-null account goes on to getUpPhone.
        Observable.just(false)
                .map(new Func1<Boolean, DbWatchAccount>() {
                    @Override
                    public DbWatchAccount call(Boolean isCheckCard) {
                        if (isCheckCard) {
                            Logger.info(TAG, "is check phone number");
                            return null;
                        }

                        DbWatchAccount account = SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount();
                        if (account == null) {
                            return null;
                        }

                        if (!isChangeSim(account, serverAccount)) { //没有更换sim卡
                            return null;
                        }

                        // checkUpload also applies the account's network mode and VoLTE setting
                        // before it decides; true here ends the flow for an unbound device or when
                        // the upload switch is off.
                        if (checkUpload(account)) {
                            Logger.info(TAG, "we can not upLoad number before binding because of the GDPR");
                            return null;
                        }
                        // Set before the network check, so even if every retry fails, later calls
                        // on any instance return at the checkSimCompleted guard above.
                        checkSimCompleted = true;

                        // retryTime holds the count of the retry that led here. It is 0 on the
                        // first attempt, 1 after the 3 s wait and 2 after the 9 s wait. From that
                        // third attempt on, passing NetworkUtils.isWifiConnected skips the
                        // isNetworkConnected check.
                        if (retryTime >= 2 && NetworkUtils.isWifiConnected(context)) {
                            Logger.info(TAG, "wifi is available");
                            return account;
                        }

                        // Throwing instead of returning null makes retryWhen resubscribe, which
                        // reruns this whole map, including the SIM comparison and checkUpload.
                        if (!NetworkUtils.isNetworkConnected(context)) { //网络不可用时抛出异常以触发重试
                            Logger.info(TAG, "The network is not available");
                            throw new IllegalStateException("The network is not available");
                        }
                        return account;
                    }
                })
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> erros) {

                        // Each error is paired with the next number from range(1, 5), so at most
                        // five retries happen; the pair number is stored in retryTime before the
                        // delay starts.
                        return erros.zipWith(
                                Observable.range(1, 5),//5次重试
                                new Func2<Throwable, Integer, Integer>() {
                                    @Override
                                    public Integer call(Throwable throwable, Integer retryCount) {
                                        Logger.info(TAG, "checkPhoneNumber 重试次数：" + retryCount);
                                        retryTime = retryCount;
                                        return retryCount;
                                    }
                                }).flatMap(new Func1<Integer, Observable<? extends Long>>() {
                            @Override
                            public Observable<? extends Long> call(Integer retryCount) {
                                return Observable.timer((long) Math.pow(3f, retryCount), TimeUnit.SECONDS); //延迟重试，时间逐次递增(3 9 27 81 243)
                            }
                        });
                    }//就等5次（3^1 + 3^2 + ...... + 3^5） 363s = 6分钟
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<DbWatchAccount>() {

                    @Override
                    public void onCompleted() {
                        Logger.info(TAG, "checkPhoneNumber onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "checkPhoneNumber error:" + e);
                    }

                    @Override
                    public void onNext(DbWatchAccount account) {
                        // A null account covers every early return of the map, including an
                        // unchanged card and a blocked upload, and the lock state is reported in
                        // each of those cases. There is no observeOn, so this runs on the
                        // background thread that produced the value.
                        if (account != null) {
                            getUpPhone(account.getWatchId(),
                                    SimInfoHelper.getOperator(context), false);
                        } else {
                            uploadSimState();
                            Logger.warning("quick_call --> SimServiceImpl", "return's account = null , don't need to getUpPhone !");
                        }
                    }
                });
    }

    /**
     * <功能描述> 开机更换sim卡
     */
    @Override
    public void changePhoneNumber(boolean isChange) {
        DbWatchAccount account = SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount();
        if (account != null) {
            Logger.info(TAG, "设置首选网络和高清通话 " + isChange);
            // Network mode and VoLTE are applied here only when the caller reports a change, and
            // VoLTE is left alone when CtaPermissions.isCta() is true.
            if (isChange) {
                NetWorkUtil.setNetworkMode(context, account.getNetworkMode());
                if (!CtaPermissions.isCta()) {
                    NetWorkUtil.setVltEnabled(context, SwitchUtil.isOpenSwitch(account.getVolteSwitch()));
                }
            }
        } else {
            Logger.info(TAG, "account == null");
        }
        // The local account, even when null, is passed as the account to compare, so isChangeSim
        // tests the physical IMSI against the locally stored smsIdentify.
        checkPhoneNumber(account);
    }

    /**
     * <功能描述> 上传sim状态
     */
    @Override
    public void uploadSimState(){
        // Collects the watch id, the number that getUpPhone stored in LauncherPrefs and the SIM
        // lock state, then posts them on an io thread; the response is only logged.
        String watchId = WatchUtil.getWatchId();
        String number = LauncherPrefs.getSimImNumber(context);
        int protectSwitch = SimCardUtil.querySimLock(context);

        SimLockStateParam param = new SimLockStateParam();
        param.setWatchId(watchId);
        param.setNumber(number);
        param.setProtectSwitch(protectSwitch);

        SimHttpServiceProxy httpServiceProxy = new SimHttpServiceProxy(context);
        httpServiceProxy.uploadLockState(param)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "uploadLockState error：" + e.getMessage());
                    }

                    @Override
                    public void onNext(String result) {
                        Logger.debug(TAG, "uploadLockState" + result);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * <功能描述> 设置首选网络和高清通话，并判断是否不能上传SIM卡数据：
     * 机器未绑定或上传开关关闭时返回true。
     */
    private boolean checkUpload(DbWatchAccount account) {
        // Network mode and VoLTE are applied on every call, even when the method then returns
        // true.
        NetWorkUtil.setNetworkMode(context, account.getNetworkMode());
        if (!CtaPermissions.isCta()) {
            NetWorkUtil.setVltEnabled(context, SwitchUtil.isOpenSwitch(account.getVolteSwitch()));
        }
        boolean bindState = SystemProperties.getBoolean("persist.sys.bindstatus", false);
        boolean checkIsOpen = FeatureSwitch2.isSwitchOn(context, 2439, true);
        Logger.info(TAG, "bindState: " + bindState + ",uploadSwitch:" + checkIsOpen);
        // Upload is allowed only when the device is bound and feature switch 2439 (default on) is
        // on; if either is off, the method returns true.
        if (bindState && checkIsOpen) {
            return false;
        }
        return true;
    }

    @Override
    public void initAutoReportNumberReceiver() {
        // LocalBroadcastManager delivers only broadcasts sent within this process, such as the
        // auto-report switch change.
        LocalBroadcastManager.getInstance(context).registerReceiver(autoReportReceiver,
                new IntentFilter("com.brirevan.auto.report.switch.change"));
    }

    /**
     * 判断是否有更换sim卡
     */
    private boolean isChangeSim(DbWatchAccount account, DbWatchAccount serverAccount) {
        boolean result = false;
        if (account == null) {
            return result;
        }

        String smsIdentify = "";
        if (serverAccount != null) {
            smsIdentify = serverAccount.getSmsIdentify();
        }
        // The parsed server and local IMSI/ICCID parts appear only in the log line; the decision
        // below tests the whole server smsIdentify string.
        String serveImsi = SimInfoHelper.getServeImsi(smsIdentify);
        String serveIccid = SimInfoHelper.getServeIccid(smsIdentify);

        String localSmsIdenti = account.getSmsIdentify();
        String localImsi = SimInfoHelper.getServeImsi(localSmsIdenti);
        String localIccid = SimInfoHelper.getServeIccid(localSmsIdenti);

        String physicImsi = SimInfoHelper.getPhysicImsi(context);
        Logger.info(TAG, "isChangeSim smsIdentify:" + localSmsIdenti
                + ",physicImsi:" + physicImsi + ", serveImsi:" + serveImsi
                + "physicIccid:" + SimInfoHelper.getPhysicIccid(context)
                + ", serveIccid:" + serveIccid);
        // 检查sim是否改变
        if (smsIdentify == null || !smsIdentify.contains(physicImsi)) {
            result = true;
        }
        Logger.info(TAG, "手表是否换卡 = " + result);
        if (result) {
            Intent intent = new Intent(NOTIFY_SIM_CHANGE);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        return result;
    }

    /**
     * <功能描述> 获取下行短息中心号码
     * @param watchId 手表号码
     * @param operator 运营商
     */
    private void getUpPhone(final String watchId, int operator, boolean isAutoUpdate) {
        // The log names -1 as the unknown operator; in that case nothing is requested.
        if (operator == -1) {
            Logger.info(TAG, "operator == SimManager.UNKNOWN");
            return;
        }
        SimHttpServiceProxy serProxy = new SimHttpServiceProxy(context);
        NetGetUpphoneRequest request = new NetGetUpphoneRequest();

        request.setImsi(SimInfoHelper.getPhysicImsi(context));
        request.setWatchId(watchId);
        request.setIccid(SimInfoHelper.getPhysicIccid(context));
        serProxy.getUpPhone(request)  //get请求并执行回调
                .map(new Func1<SmsCenter, SmsCenter>() {
                    @Override
                    public SmsCenter call(SmsCenter smsCenter) {

                        // The object passed to updateWatchAccount carries only the watch id, the
                        // current IMSI#ICCID identity and, when the server sent one, the new
                        // number.
                        DbWatchAccount account = new DbWatchAccount();
                        account.setWatchId(watchId);
                        account.setSmsIdentify(SimInfoHelper.getPhysicImsi(context) + "#"
                                + SimInfoHelper.getPhysicIccid(context));
                        // The number is written to LauncherPrefs before uploadSimState runs,
                        // because that upload reads the number back from there.
                        if (smsCenter.getNewNumber() != null) {
                            account.setNewNumber(smsCenter.getNewNumber());
                            LauncherPrefs.setSimImNumber(context, smsCenter.getNewNumber());
                            uploadSimState();
                        }
                        boolean b = SingletonRegistry.get(WatchAccountService.class).updateWatchAccount(account);
                        Logger.info(TAG, "getUpPhone updateLocalWatchAccount " + b);
                        return smsCenter;
                    }
                })
                        /*
                         * 出现错误进行重试，参考以下处理：
                         *   出现错误的情况下，就调接口多次，重试次数5次，延迟重试，时间逐次递增(2 4 8 16 32)
                         */
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> errors) {
                        // Unlike checkPhoneNumber, nothing records the retry count here; an error
                        // from either the request or the map step resends the whole request.
                        return errors.zipWith(
                                Observable.range(1, 5),//5次重试
                                new Func2<Throwable, Integer, Integer>() {
                                    @Override
                                    public Integer call(Throwable throwable, Integer retryCount) {
                                        Logger.info(TAG, "getUpPhone 重试次数：" + retryCount);
                                        return retryCount;
                                    }
                                }).flatMap(new Func1<Integer, Observable<? extends Long>>() {
                            @Override
                            public Observable<? extends Long> call(Integer retryCount) {
                                return Observable.timer((long) Math.pow(2f, retryCount), TimeUnit.SECONDS);
                            }
                        });
                    }//5次重试总用时(2^1 + 2^2 + ...... + 2^5) = 62s
                }) //一分钟结束尝试
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<SmsCenter>() {

                    @Override
                    public void onCompleted() {
                        Logger.info(TAG, "getUpPhone onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.warning(TAG, "getUpPhone错误信息：" + e.getMessage());
                    }

                    @Override
                    public void onNext(SmsCenter smsCenter) {
                        Logger.info(TAG, "获取短信中心号码：" + smsCenter);
                        // Only a response without a new number goes on to the SIM check; when a
                        // new number came back, the map step has already stored it.
                        if (smsCenter.getNewNumber() == null) {
                            checkPhoneNumber(smsCenter, watchId, isAutoUpdate);
                        }
                    }
                });
    }

    /**
     * <功能描述> 上传IMSI号
     * @param watchId watchId
     * @param smsBindNumber imsi号
     */
    public void uploadIMSI(String watchId, String smsBindNumber) {
        // Both outcomes end in handleReceiverNumber. A failure passes an empty string, which the
        // code treats as an unusable number.
        SimHttpServiceProxy serProxy = new SimHttpServiceProxy(context);
        serProxy.uploadIMSI(watchId, smsBindNumber)
                .subscribe(new Subscriber<String>() {

                    @Override
                    public void onCompleted() {
                        Logger.info(TAG, "uploadIMSI onCompleted");
                    }


                    @Override
                    public void onError(Throwable e) {
                        Logger.info(TAG, "uploadIMSI onError:" + e.getMessage());
                        handleReceiverNumber("");

                    }

                    @Override
                    public void onNext(String serverNumber) {
                        Logger.info(TAG, "uploadIMSI onNext:" + serverNumber);
                        handleReceiverNumber(serverNumber);
                    }
                });
    }

    /**
    * <功能描述> 发送成功上传服务器
    */
    public void sendMessageSuccess(String upNumber, String smsContent) {
        // upNumber and smsContent come from the caller. The result is observed on the main thread
        // and only logged.
        SimHttpServiceProxy serProxy = new SimHttpServiceProxy(context);

        SendSuccessReq sendSuccessReq = new SendSuccessReq();
        sendSuccessReq.setBindNumber(new DeviceInfo5(context).getBindNumber()); //绑定号码为终端机唯一标识
        sendSuccessReq.setImsi(SimInfoHelper.getPhysicImsi(context)); //取本地imsi
        sendSuccessReq.setUpNumber(upNumber);
        sendSuccessReq.setSmsContent(smsContent);

        serProxy.sendMessageSuccess(sendSuccessReq)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<String>() {

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "sendMessage error：" + e.getMessage());
                    }

                    @Override
                    public void onNext(String result) {
                        Logger.debug(TAG, "sendMessageSuccess" + result);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * <功能描述>
     * 根据服务器返回的号码更新本地账户的SIM卡类型和号码
     */
    private void handleReceiverNumber(String receiverNumber) {
        // With no local account nothing is updated.
        DbWatchAccount account = SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount();
        if (account != null) {
            // An empty or null number sets simType 1. Otherwise simType becomes 2 when
            // SimInfoHelper.getSimType returns 1 and 0 for any other value, and the number is
            // stored.
            if (TextUtils.isEmpty(receiverNumber)) { // 不可以用的卡号
                account.setSimType(1);
            } else {
                if (SimInfoHelper.getSimType(context) == 1) {
                    account.setSimType(2);
                } else {
                    account.setSimType(0);
                }
                account.setNumber(receiverNumber);
            }
            boolean result = SingletonRegistry.get(WatchAccountService.class).updateWatchAccount(account);
            Logger.info(TAG, "handleReceiverNumber updateLocalWatchAccount " + result);
        }
    }

    /**
     * <功能描述> 检查手机号
     * @param smsCenter 收到的运营商返回给的号码
     */
    private void checkPhoneNumber(SmsCenter smsCenter, String watchId, boolean isAutoUpdate) {
        if (smsCenter == null) {
            return;
        }
        // Saved before the identity test, so the first up number is stored even when the card has
        // not changed.
        saveToSp(smsCenter);
        String serverSmsIdenti = smsCenter.getSmsIdentify();
        String imsi = SimInfoHelper.getPhysicImsi(context);
        String iccid = SimInfoHelper.getPhysicIccid(context);
        Logger.info(TAG, "checkPhoneNumber serverSmsIdenti:" + serverSmsIdenti
                + ",imsi:" + imsi + ", serveImsi:" + serverSmsIdenti);
        // 检查sim是否改变
        if (!TextUtils.isEmpty(imsi)
                && (TextUtils.isEmpty(serverSmsIdenti) || !serverSmsIdenti.contains(imsi))) {
            List<String> upNumbers = smsCenter.getUpNumbers();
            if (upNumbers != null && upNumbers.size() > 0) {
                String upNumber = upNumbers.get(0);
                // confirmCode is ICCID#IMSI, the reverse of the IMSI#ICCID order used for
                // smsIdentify in getUpPhone; it is only ever compared with the value saved under
                // LOCAL_CCID.
                String confirmCode = iccid + "#" + imsi;
                String serialNumber = SharedManager.getInstance(context).getString(LOCAL_CCID, "");
                // Runs for a card not yet handled, or whenever isAutoUpdate is true. Example:
                // stored "C1#I1", current card "C1#I1", isAutoUpdate false, so nothing happens;
                // from the auto-report receiver the same card is processed again.
                if ((!TextUtils.isEmpty(upNumber) && !TextUtils.isEmpty(confirmCode) && !confirmCode.equals(serialNumber)) || isAutoUpdate) {
                    // Saved before sending, so a repeat call for the same card is skipped even if
                    // the send or upload below fails.
                    SharedManager.getInstance(context).saveString(LOCAL_CCID, confirmCode);
                    int confirmStatus = FeatureSwitch2.getSwitchValue(context, 2521, 0);
                    // A non-zero value of feature switch 2521 (default 0) sends the confirmation
                    // SMS to the up number; 0 reports the card change to the server instead.
                    if (confirmStatus != 0) {
                        Logger.debug(TAG, "confirmCode is == " + confirmCode
                                + ",localSerialNumber = " + serialNumber);
                        sendNotEmptyMessage(upNumber, SimInfoHelper.getSmsContent(context, imsi, iccid));
                    } else {
                        uploadChangeCard(watchId);
                    }
                    // The carrier report and the IMSI upload run in both branches.
                    updateTelCos();
                    tryUploadIMSI(watchId, imsi); //携带当前sim卡信息去服务器验证
                }
            }
        } else {
            Logger.info(TAG, "已经换卡成功");
        }
    }

    private void tryUploadIMSI(String watchId, String imsi){
        // When FeatureFlags.isFeature91() is false, the method only logs and uploads nothing.
        if (!FeatureFlags.isFeature91()) {
            Logger.info(TAG, "当前机型不支持物联网卡");
            return;
        }
        // The new instance gets this instance's application context and shares the static
        // checkSimCompleted flag.
        SimServiceImpl simService = new SimServiceImpl(context);
        simService.uploadIMSI(watchId, imsi);
    }

    /**
     * <功能描述> 保存短信中心号码到sp
     */
    private void saveToSp(SmsCenter smsCenter) {
        // Only the first up number is kept; an empty list leaves the stored value as it was.
        List<String> upNumbers = smsCenter.getUpNumbers();
        if (CollectionUtils3.isEmpty(upNumbers)) {
            return;
        }

        InitSharedTool.saveSmsCenterNumber(context, upNumbers.get(0));
        Logger.debug("quick_call --> SimServiceImpl", "save smsCenter to sp done !");
    }



    private void sendNotEmptyMessage(String upNumber, String smsContent) {
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits the text into SMS-sized parts, and each part is sent to upNumber on
        // its own.
        ArrayList<String> messages = smsManager.divideMessage(smsContent);
        for (String message : messages) {
            // Every part gets the same broadcast intent with request code 0, carrying the full
            // smsContent rather than the part, so a SMS_SENT receiver sees the whole text and the
            // up number.
            Intent pendingIntent = new Intent("com.brirevan.initservice.action.SMS_SENT");
            pendingIntent.putExtra("SENT", "com.brirevan.initservice.action.SMS_SENT");
            pendingIntent.putExtra("type", 1);
            pendingIntent.putExtra("upNumber", upNumber);
            pendingIntent.putExtra("smsContent", smsContent);
            Logger.info(TAG, "sendNotEmptyMessage：" + smsContent);
            //发送短信
            smsManager.sendTextMessage(upNumber, null, message,
                    PendingIntent.getBroadcast(context, 0, pendingIntent, 0), null);
        }
    }

    /**
     * <功能描述> 更新换卡的运营商
     */
    private void updateTelCos() {
        Logger.info(TAG, "更新运营商");
        // Only the carrier field is set, so the report carries just the telcos value read from the
        // new card.
        AccountReportBean accountReportBean = new AccountReportBean();
        accountReportBean.setTelcos(SimInfoHelper.getTelcos(context));
        SingletonRegistry.get(WatchAccountService.class).reportAccountInfo(accountReportBean);
    }

    /**
     * <功能描述> 更新换卡状态
     */
    private void uploadChangeCard(String watchId) {
        // Failures are only logged, and unlike getUpPhone there is no retry.
        SimHttpServiceProxy serProxy = new SimHttpServiceProxy(context);
        serProxy.updateChangeCard(watchId)
                .subscribe(new Subscriber<String>() {

                    @Override
                    public void onCompleted() {
                        Logger.info(TAG, "uploadChangeCard onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.info(TAG, "uploadChangeCard onError:" + e.getMessage());
                    }

                    @Override
                    public void onNext(String result) {
                        Logger.info(TAG, "uploadChangeCard onNext:" + result);
                    }
                });
    }

    /**
     * <功能描述>
     * 自动上报开关变化时，重新获取上行号码
     */
    private final BroadcastReceiver autoReportReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // This path ignores sync state and checkSimCompleted. It stops only when there is no
            // local account or checkUpload returns true, which also reapplies network mode and
            // VoLTE.
            if (action.equals("com.brirevan.auto.report.switch.change")) {
                DbWatchAccount account = SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount();
                if (account == null || checkUpload(account)) {
                    return;
                }
                // isAutoUpdate true means a LOCAL_CCID match cannot stop the follow-up; the
                // operator is read through the receiver's context argument, which shadows the
                // field.
                getUpPhone(account.getWatchId(), SimInfoHelper.getOperator(context), true);
                Logger.info(TAG, "getUpPhone");
            }
        }
    };

    /**
     * <功能描述> 当账户数据同步完成后，同时电话卡也已经检查完成，手机不再检查电话卡，否则每次重新启动以后都会检查电话卡。
     */
    public static void setCheckSimCompleted(boolean checkSimCompleted) {
        // checkPhoneNumber(DbWatchAccount) sets the flag itself; this setter lets other code set
        // or clear it, and false allows the check to run again on the next call.
        SimServiceImpl.checkSimCompleted = checkSimCompleted;
    }

    /**
     * <功能描述> 账户同步完成以后才成检查电话卡
     */
    public static boolean isCheckSimCompleted() {
        return checkSimCompleted;
    }

    /**
     * Static, so every instance shares it, including the one that tryUploadIMSI creates.
     */
    private static boolean checkSimCompleted;

    // 获取SIM卡状态，每次都重新获取TelephonyManager
    @Override
    public int getSimCardState(Context context) {
        // Uses the caller's context, not the stored one; a null TelephonyManager is reported as
        // SIM_STATE_ABSENT.
        TelephonyManager telManager= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telManager == null){
            return TelephonyManager.SIM_STATE_ABSENT;
        }
        return telManager.getSimState();
    }
}
