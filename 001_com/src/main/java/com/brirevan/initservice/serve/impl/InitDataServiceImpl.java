package com.brirevan.initservice.serve.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.dns.bean.HttpDnsInfo;
import com.brirevan.i3launcher.EventBus2;
import com.brirevan.i3launcher.HttpDnsHelper;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.LocationManager2;
import com.brirevan.i3launcher.LossSwitchConstants;
import com.brirevan.i3launcher.Log2;
import com.brirevan.i3launcher.data.location.NetLocationPathStrategy;
import com.brirevan.i3launcher.Observable2;
import com.brirevan.i3launcher.Observer2;
import com.brirevan.i3launcher.Subscriber2;
import com.brirevan.i3launcher.Mapper;
import com.brirevan.i3launcher.BiMapper;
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

        syncInitData(watchAccount);

    }

    /**
     * 从服务器获取初始化数据
     */
    private void syncInitData(final DbWatchAccount watchAccount) {

        final String watchId = watchAccount.getWatchId();

        // Up to three retries, waiting 2^attempt seconds: 2, 4, then 8 s.
        new WatchInfoHttpServiceProxy(context).initWatch(watchId)
                .retryWhen(new Mapper<Observable2<? extends Throwable>, Observable2<?>>() {
                    @Override
                    public Observable2<?> call(Observable2<? extends Throwable> observable) {
                        return observable.zipWith(
                                Observable2.range(1, 3),  //重试次数
                                new BiMapper<Throwable, Integer, Integer>() {
                                    @Override
                                    public Integer call(Throwable throwable, Integer attempts) {
                                        Log2.info(TAG, "syncInitData 重试次数：" + attempts);
                                        return attempts;
                                    }
                                }).flatMap(new Mapper<Integer, Observable2<? extends Long>>() {
                            @Override
                            public Observable2<? extends Long> call(Integer attempts) {
                                return Observable2.timer((long) Math.pow(2, attempts), TimeUnit.SECONDS);
                            }
                        });
                    }
                })
                .map(new Mapper<NetInitData, NetInitData>() {
                    @Override
                    public NetInitData call(NetInitData netInitData) {
                        // Handlers run in this order on each result. A null result skips them all
                        // and is passed on unchanged.
                        if (netInitData != null) {
                            Log2.debug(TAG, "NetInitData ====" + netInitData.toString());
                            //广播即时通讯心跳配置消息
                            sendBroadcastForImHeartConf(netInitData.getImHeartConf());

                            //刷新法定节假日
                            handleLegalHoliday(netInitData.getLegalHoliday());

                            //处理绑定状态
                            handleBindState(watchAccount, netInitData.getBindMobileCount(), netInitData.getLossSwitch());

                            // Also called with null; that is stored as 0.
                            handleWiFiSleep(netInitData.getWifiSleep());

                            LocationManager2.getInstance(context).initLocationApp();

                            //流量信息
                            WatchDataSettingBean watchDataSettingBean = netInitData.getWatchDataSetting();

                            // A null setting bean sends the failure broadcast.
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
                            Log2.warn(TAG, "init data is null");
                        }
                        return netInitData;
                    }
                })
                .subscribe(new Observer2<NetInitData>() {
                    @Override
                    public void onCompleted() {
                        Log2.info(TAG, "syncInitData onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Traffic receivers get TRAFFIC_INIT_STATUS false. Then the last stored
                        // loss switch is read; only a file whose trimmed text is exactly
                        // "lossSwitch" posts the same event that BindStateServiceImpl posts for
                        // identifyType 1.
                        handTrafficSetting(null);//给流量发个广播说不要初始化了
                        Log2.warn(TAG, "initWatch错误信息：" + e.getMessage());
                        String str = FileUtil.readFileContent(new File(LossSwitchConstants.REFACTORY_DIR_BACK_PATH + "last_lossSwitch.txt"));
                        if (!TextUtils.isEmpty(str) && "lossSwitch".equals(str.trim())) {//同步失败后根据上次的开关值去加权
                            IdentifyCodeEvent identifyCodeEvent = new IdentifyCodeEvent();
                            identifyCodeEvent.setAction(2);
                            EventBus2.getDefault().post(identifyCodeEvent);
                        }
                    }

                    @Override
                    public void onNext(NetInitData netInitData) {
                        Log2.info(TAG, "初始化数据：" + netInitData);
                    }
                });

    }

    /**
     * 通知MCU计步配置信息更新
     */
    private void sendPersonalMsgToMcu(Context context){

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

        // onNext runs on the io scheduler, so saving happens off the calling thread.
        new LocationPathServiceProxy(context).getPathStrategy(watchId)
                .observeOn(Schedulers2.io())
                .subscribe(new Subscriber2<NetLocationPathStrategy>() {
                    @Override
                    public void onCompleted() {
                        Log2.info(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log2.error(TAG, "error" + e.toString());
                    }

                    @Override
                    public void onNext(NetLocationPathStrategy netLocationPathStrategy) {
                        if (netLocationPathStrategy == null) {
                            Log2.error(TAG, "netLocationPathStrategy is null");
                            // A null strategy overwrites any saved one with an empty string.
                            InitSharedTool.saveLocationPathStrategy(context, "");
                        } else {
                            Log2.info(TAG, "stategy" + netLocationPathStrategy.toString());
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
        Intent intent = new Intent("com.brirevan.initservice.action.traffic.setting");
        // The failure intent has no package set, so any receiver can get it. The success intent
        // goes only to this app's package.
        if(null == watchDataSettingBean) {
            intent.putExtra("TRAFFIC_INIT_STATUS", false);
            context.sendBroadcast(intent);
            Log2.info(TAG, "send broadcast for traffic init error");
            return;
        }
        intent.setPackage(context.getPackageName());
        intent.putExtra("TRAFFIC_BALANCEDATA", watchDataSettingBean.getBalanceDate());
        intent.putExtra("TRAFFIC_INIT_STATUS", true);
        intent.putExtra("TRAFFIC_THRESHILD", watchDataSettingBean.getThreshold());
        context.sendBroadcast(intent);
        Log2.info(TAG, "send broadcast for traffic.setting:" + watchDataSettingBean.toString());
    }

    /**
     * 广播推送心跳配置
     */
    private void sendBroadcastForImHeartConf(String netImHeartConf) {
        Intent intent = new Intent("com.brirevan.initservice.action.im.heart.config");
        // Limited to this app's package. The extra may be null if the server sent none.
        intent.setPackage(context.getPackageName());
        intent.putExtra("im_heart_config", netImHeartConf);
        context.sendBroadcast(intent);
        Log2.info(TAG, "send broadcast for im heart config:" + netImHeartConf + ",action:" + intent.getAction());
    }

    /**
     * class mode
     */
    private void handleClassMode(String watchId) {
        Log2.debug(TAG, "update class mode");

        IClassModeServicePresenter presenter = (IClassModeServicePresenter) ModeManager.getInstance()
                .getPresenter(Mode.CLASS_MODE);
        // Without a registered class mode presenter, class mode is not synced.
        if (presenter != null) {
            presenter.syncClassMode(watchId);
        }
    }

    private void handleSleepMode() {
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
        Log2.debug(TAG, "update wifi sleep close time");
        if (wifiSleepCloseTime == null) {
            wifiSleepCloseTime = 0;
        }
        Log2.debug(TAG, "wifi sleep close time：" + wifiSleepCloseTime);
        //wifi休眠时间保存到本地
        InitSharedTool.saveWifiSleepCloseTime(context, wifiSleepCloseTime);
        ScreenHelper.getInstance(context).updateSleepCloseWifiTime(wifiSleepCloseTime);
    }

    /***
     * 处理法定节假日
     * @param jsonStr
     */
    private void handleLegalHoliday(Object jsonStr) {
        Log2.debug(TAG, "update legal holiday");
        new LegalHolidayServiceImpl(context).saveLegalHoliday(jsonStr);
    }

    /***
     * 处理绑定状态
     * @param watchAccount
     * @param mobileCount
     * @param lossSwitch
     */
    private void handleBindState(DbWatchAccount watchAccount, Integer mobileCount, int lossSwitch) {
        Log2.debug(TAG, "update bind state");
        IBindStateService bindStateService = BindStateServiceImpl.getInstance();
        // The server loss switch is passed on as identifyType.
        bindStateService.updateBindState(context, watchAccount, mobileCount,lossSwitch);
    }

    /**
     * 处理http（s） dns信息
     * @param httpDnsInfo
     */
    private void handleHttpDnsInfo(Object httpDnsInfo) {
     // The server field is untyped. It goes to JSON and back into HttpDnsInfo, and null or empty
     // JSON is skipped. The info is saved before the statistics call.
     if (null == httpDnsInfo) return;

        Log2.debug(TAG,"handleHttpDnsInfo,object = " + httpDnsInfo);
        String content = JSONUtil.toJSON(httpDnsInfo);
        if (TextUtils.isEmpty(content)) return;
        HttpDnsInfo info = JSONUtil.fromJSON(content, HttpDnsInfo.class);
        if (null != info) {
            Log2.debug(TAG,"httpDnsInfo = " + info);
            HttpDnsHelper.saveHttpDnsInfo(info);
            //大数据统计
            Map<String,String> map = new HashMap<>();
            map.put("dnsSwitch", String.valueOf(info.getDnsSwitch()));
            BehaviorUtil.a(context, FUNC_NAME_HTTPDNS_INFO,map);

        }
    }
}
