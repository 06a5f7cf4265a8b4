/*
 * Fetches the watch's initialisation data from the server and fans it out to the rest of the
 * system. syncInitData makes the request with delayed retries, then a map step runs every handler
 * in a fixed order: heartbeat broadcast, holidays, bind state, WiFi sleep, location setup, traffic
 * settings, class mode, sleep mode, location path strategy, HTTP DNS and two sport broadcasts.
 * Most handlers either broadcast an intent or pass their slice of the data to another service. On
 * final failure the subscriber tells the traffic receiver not to initialise, and may post an
 * IdentifyCodeEvent depending on a saved loss-switch file.
 */
package com.brirevan.initservice.serve.impl;

import rx.functions.Func1;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.dns.bean.HttpDnsInfo;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.HttpDnsHelper;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.LocationManager2;
import com.brirevan.i3launcher.LossSwitchConstants;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.data.location.NetLocationPathStrategy;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Func2;
import com.brirevan.i3launcher.Schedulers2;
import com.brirevan.initservice.event.IdentifyCodeEvent;
import com.brirevan.initservice.net.watch.bean.NetInitData;
import com.brirevan.initservice.net.watch.bean.WatchDataSettingBean;
import com.brirevan.initservice.net.watch.proxy.LocationPathServiceProxy;
import com.brirevan.initservice.net.watch.proxy.WatchInfoHttpServiceProxy;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.classmode.IClassModeServicePresenter;
import com.brirevan.initservice.serve.IBindStateService;
import com.brirevan.initservice.serve.InitDataService;
import com.brirevan.initservice.serve.helper.ScreenHelper;
import com.brirevan.initservice.util.FileUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 绑定手表时，同步初始化数据
 */
public class InitDataServiceImpl implements InitDataService {

    private static final String TAG = "InitDataServiceImpl";
    private Context context;
    private static final String FUNC_NAME_HTTPDNS_INFO = "httpdns_info";

    public InitDataServiceImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void initWatchData(DbWatchAccount watchAccount) {

        // Returns at once; results are handled inside the subscriber set up in syncInitData.
        syncInitData(watchAccount);

    }

    /**
     * 从服务器获取初始化数据
     */
    private void syncInitData(final DbWatchAccount watchAccount) {

        // Taken before the chain so the map step can hand it to the class mode and location path
        // handlers.
        final String watchId = watchAccount.getWatchId();

        // Up to three retries, waiting 2^attempt seconds: 2, 4, then 8 s. The error after the
        // third retry is passed on.
        new WatchInfoHttpServiceProxy(context).initWatch(watchId)
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                        // A one-slot array lets the anonymous Func2 store the latest error and the
                        // flatMap after it re-emit it, since captured locals must be final.
                        final Throwable[] lastError = new Throwable[1];
                        // zipWith pairs each upstream error with the next number from 1 to 4, so
                        // the fourth error is paired with 4.
                        return observable.zipWith(
                                Observable.range(1, 4),  //重试次数
                                new Func2<Throwable, Integer, Integer>() {
                                    @Override
                                    public Integer call(Throwable throwable, Integer attempts) {
                                        lastError[0] = throwable;
                                        Logger.info(TAG, "syncInitData 重试次数：" + attempts);
                                        return attempts;
                                    }
                                }).flatMap(new Func1<Integer, Observable<? extends Long>>() {
                            @Override
                            public Observable<? extends Long> call(Integer attempts) {
                                // Returning an error here makes retryWhen end the whole chain with
                                // that error, which then reaches onError below.
                                if (attempts > 3) {
                                    return Observable.<Long>error(lastError[0]);
                                }
                                return Observable.timer((long) Math.pow(2, attempts), TimeUnit.SECONDS);
                            }
                        });
                    }
                })
                .map(new Func1<NetInitData, NetInitData>() {
                    @Override
                    public NetInitData call(NetInitData netInitData) {
                        // A null body is passed through and only logged, so no handler runs and
                        // onError is not called; an exception thrown by any handler ends the
                        // stream in onError and skips the handlers after it.
                        if (netInitData != null) {
                            Logger.debug(TAG, "NetInitData ====" + netInitData.toString());
                            //广播即时通讯心跳配置消息
                            sendBroadcastForImHeartConf(netInitData.getImHeartConf());

                            //刷新法定节假日
                            handleLegalHoliday(netInitData.getLegalHoliday());

                            //处理绑定状态
                            handleBindState(watchAccount, netInitData.getBindMobileCount(), netInitData.getLossSwitch());

                            handleWiFiSleep(netInitData.getWifiSleep());

                            LocationManager2.getInstance(context).initLocationApp();

                            //流量信息
                            WatchDataSettingBean watchDataSettingBean = netInitData.getWatchDataSetting();

                            // A null watchDataSetting sends the same traffic failure broadcast as
                            // a failed request.
                            handTrafficSetting(watchDataSettingBean);

                            //课堂模式
                            handleClassMode(watchId);

                            //手表睡眠是否存在
                            handleSleepMode();

                            //定位策略配置
                            handleLocationPath(watchId);

                            //DNS解析
                            handleHttpDnsInfo(netInitData.getHttpDnsInfo());

                            //计步配置信息更新
                            sendPersonalMsgToMcu(context);

                            //更新一周运动数据
                            dealSportSummaryUpdate(context);

                        } else {
                            Logger.warn(TAG, "init data is null");
                        }
                        // Returns the same object unchanged, so onNext still logs it.
                        return netInitData;
                    }
                })
                .subscribe(new Observer<NetInitData>() {
                    @Override
                    public void onCompleted() {
                        Logger.info(TAG, "syncInitData onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Sent first, so the traffic receiver hears that initialisation will not
                        // come even when the file below is missing or empty.
                        handTrafficSetting(null);//给流量发个广播说不要初始化了
                        Logger.warn(TAG, "initWatch错误信息：" + e.getMessage());
                        // Reads the loss-switch value saved by an earlier sync under
                        // LossSwitchConstants.factoryResetBackPath; only the exact text
                        // lossSwitch, ignoring surrounding whitespace, posts the event.
                        String lastLossSwitch = FileUtil.readFileContent(new File(LossSwitchConstants.factoryResetBackPath + "last_lossSwitch.txt"));
                        if (!TextUtils.isEmpty(lastLossSwitch) && "lossSwitch".equals(lastLossSwitch.trim())) {//同步失败后根据上次的开关值去加权
                            IdentifyCodeEvent identifyCodeEvent = new IdentifyCodeEvent();
                            identifyCodeEvent.setAction(2);
                            EventBus.getDefault().post(identifyCodeEvent);
                        }
                    }

                    @Override
                    public void onNext(NetInitData netInitData) {
                        Logger.info(TAG, "初始化数据：" + netInitData);
                    }
                });

    }

    /**
     * 通知MCU计步配置信息更新
     */
    private void sendPersonalMsgToMcu(Context context){

        // Implicit broadcast with only an action, no package and no extras.
        Intent intent=new Intent();
        intent.setAction("ACTION_SEND_PERSONAL_MSG");
        context.sendBroadcast(intent);
    }

   /**
     * 更新一周运动数据
     */
    private void dealSportSummaryUpdate(Context context){

        Intent intent=new Intent();
        intent.setAction("ACTION_UPDATE_SPORT_SUMMARY_SERVER");
        context.sendBroadcast(intent);
    }

    /**
     * 定位策略配置
     * @param watchId
     */
    private void handleLocationPath(String watchId) {

        // observeOn only moves the callbacks to the io scheduler; the thread the request runs on
        // is set by the proxy.
        new LocationPathServiceProxy(context).getPathStrategy(watchId)
                .observeOn(Schedulers2.io())
                .subscribe(new Subscriber<NetLocationPathStrategy>() {
                    @Override
                    public void onCompleted() {
                        Logger.info(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "error" + e.toString());
                    }

                    @Override
                    public void onNext(NetLocationPathStrategy netLocationPathStrategy) {
                        // A null strategy stores an empty string, replacing any strategy saved
                        // earlier.
                        if (netLocationPathStrategy == null) {
                            Logger.error(TAG, "netLocationPathStrategy is null");
                            InitSharedTool.saveLocationPathStrategy(context, "");
                        } else {
                            Logger.info(TAG, "stategy" + netLocationPathStrategy.toString());
                            InitSharedTool.saveLocationPathStrategy(
                                    context, JSONUtil.toJSON(netLocationPathStrategy));
                        }
                    }
                });
    }

    /**
     * 广播流量设置
     */
    private void handTrafficSetting(WatchDataSettingBean watchDataSettingBean) {
        // The failure path broadcasts with no package restriction and only TRAFFIC_INIT_STATUS
        // false; success is limited to this app's package and adds the balance date and threshold.
        Intent intent = new Intent("com.brirevan.initservice.action.traffic.setting");
        if(null == watchDataSettingBean) {
            intent.putExtra("TRAFFIC_INIT_STATUS", false);
            context.sendBroadcast(intent);
            Logger.info(TAG, "send broadcast for traffic init error");
            return;
        }
        intent.setPackage(context.getPackageName());
        intent.putExtra("TRAFFIC_BALANCEDATA", watchDataSettingBean.getBalanceDate());
        intent.putExtra("TRAFFIC_INIT_STATUS", true);
        intent.putExtra("TRAFFIC_THRESHILD", watchDataSettingBean.getThreshold());
        context.sendBroadcast(intent);
        Logger.info(TAG, "send broadcast for traffic.setting:" + watchDataSettingBean.toString());
    }

    /**
     * 广播推送心跳配置
     */
    private void sendBroadcastForImHeartConf(String netImHeartConf) {
        // Limited to this app's package; a null heart config is still sent, as a null extra.
        Intent intent = new Intent("com.brirevan.initservice.action.im.heart.config");
        intent.setPackage(context.getPackageName());
        intent.putExtra("im_heart_config", netImHeartConf);
        context.sendBroadcast(intent);
        Logger.info(TAG, "send broadcast for im heart config:" + netImHeartConf + ",action:" + intent.getAction());
    }

    /**
     * class mode
     */
    private void handleClassMode(String watchId) {
        Logger.debug(TAG, "update class mode");

        // When no class-mode presenter is registered, class-mode sync is skipped without a log
        // line.
        IClassModeServicePresenter presenter = (IClassModeServicePresenter) ModeManager.getInstance()
                .getPresenter(Mode.CLASS_MODE);
        if (presenter != null) {
            presenter.syncClassMode(watchId);
        }
    }

    private void handleSleepMode() {
        // Runs the sleep-mode check on every successful sync, with the values as given.
        ModeManager.getInstance().checkMode(
                23,
                Mode.SLEEP_MODE);
    }

    /**
     * 处理wifi休眠时间
     *
     * @param wifiSleepCloseTime
     */
    private void handleWiFiSleep(Integer wifiSleepCloseTime) {
        Logger.debug(TAG, "update wifi sleep close time");
        // A missing value is stored as 0, so both the saved setting and ScreenHelper always get a
        // number.
        if (wifiSleepCloseTime == null) {
            wifiSleepCloseTime = 0;
        }
        Logger.debug(TAG, "wifi sleep close time：" + wifiSleepCloseTime);
        //wifi休眠时间保存到本地
        InitSharedTool.saveWifiSleepCloseTime(context, wifiSleepCloseTime);
        ScreenHelper.getInstance(context).updateSleepCloseWifiTime(wifiSleepCloseTime);
    }

    /***
     * 处理法定节假日
     * @param jsonStr
     */
    private void handleLegalHoliday(Object jsonStr) {
        Logger.debug(TAG, "update legal holiday");
        // The holiday data is passed on unparsed as a raw object.
        new LegalHolidayServiceImpl(context).saveLegalHoliday(jsonStr);
    }

    /***
     * 处理绑定状态
     * @param watchAccount
     * @param mobileCount
     * @param lossSwitch
     */
    private void handleBindState(DbWatchAccount watchAccount, Integer mobileCount, int lossSwitch) {
        Logger.debug(TAG, "update bind state");
        // lossSwitch is passed as identifyType; when the watch stays unbound, 1 makes
        // BindStateServiceImpl post an IdentifyCodeEvent with action 2.
        IBindStateService bindStateService = BindStateServiceImpl.getInstance();
        bindStateService.updateBindState(context, watchAccount, mobileCount,lossSwitch);
    }

    /**
     * 处理http（s） dns信息
     * @param httpDnsInfo
     */
    private void handleHttpDnsInfo(Object httpDnsInfo) {
     // With no DNS info from the server, HttpDnsHelper is not called and nothing is reported.
     if (null == httpDnsInfo) return;

        Logger.debug(TAG,"handleHttpDnsInfo,object = " + httpDnsInfo);
        // httpDnsInfo arrives untyped, so it is written to JSON and parsed back into an
        // HttpDnsInfo; an empty result or failed parse skips saving and reporting.
        String content = JSONUtil.toJSON(httpDnsInfo);
        if (TextUtils.isEmpty(content)) return;
        HttpDnsInfo info = JSONUtil.fromJSON(content, HttpDnsInfo.class);
        if (null != info) {
            Logger.debug(TAG,"httpDnsInfo = " + info);
            HttpDnsHelper.saveHttpDnsInfo(info);
            //大数据统计
            Map<String,String> map = new HashMap<>();
            // Only the switch value is reported, as text, under the httpdns_info event name.
            map.put("dnsSwitch", String.valueOf(info.getDnsSwitch()));
            BehaviorUtil.reportEvent(context, FUNC_NAME_HTTPDNS_INFO,map);

        }
    }
}
