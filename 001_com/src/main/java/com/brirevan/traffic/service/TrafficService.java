/*
 * Receives commands as Intents, gates them on a feature flag and a policy switch, and routes each
 * request_command code to the TrafficReporter built in onCreate. Repeated threshold, cycle-day,
 * warning and monthly-query requests are dropped if they arrive inside a fixed window after the
 * last accepted request of the same kind. Per-kind timestamps kept in fields enforce that window.
 * Range queries, monthly queries and warnings are built with RxJava on the io scheduler and handed
 * to the reporter from subscribers. A nested broadcast receiver reacts to screen-on and
 * connectivity changes by reporting the data switch state through TrafficHelper.
 */
package com.brirevan.traffic.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.brirevan.i3launcher.TrafficSettings;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PolicyHelper;
import com.brirevan.i3launcher.TrafficReporter;
import com.brirevan.i3launcher.TrafficHelper;
import com.brirevan.i3launcher.TrafficServiceImpl;
import com.brirevan.i3launcher.TrafficDataStore;
import com.brirevan.i3launcher.TrafficUtil;
import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.FeatureSwitch;
import rx.Observable;
import rx.Subscriber;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import com.brirevan.traffic.model.bean.TraTotalDataSize;
import com.brirevan.traffic.net.bean.CycleDayCallbackBean;
import com.brirevan.traffic.net.bean.DataOutFirstConnCallBackBean;
import com.brirevan.traffic.net.bean.DataSwitchCallbackBean;
import com.brirevan.traffic.net.bean.ThresholdCallbackBean;
import com.brirevan.traffic.net.bean.TrafficDataBean;
import com.brirevan.traffic.net.bean.TrafficWarnBean;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.system.NetworkUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Description : 流量服务
 *
 */

public class TrafficService extends Service {

    private static final String TAG = "TrafficService";

    /**
     * Time of the latest throttled request, overwritten by every throttled method; each method
     * compares it with its own last-accepted time.
     */
    private long lastRequestTime = 0;
    /**
     * Each of these fields records when its kind of request was last accepted; because it starts
     * at 0, the first request of each kind always passes the check.
     */
    private long lastMonthlyQueryTime = 0;
    private long lastWarnTime = 0;

    private long lastCycleDayTime = 0;
    private long lastThresholdTime = 0;

    private static final String REQUEST_COMMAND_KEY = "request_command";

    /**
     * Set from each command Intent and read only within handleCommand.
     */
    private int requestCommand;
    private TrafficReporter trafficApi;

    /**
     * Window for monthly queries and warnings: a request less than 5000 ms after the last accepted
     * one of its kind is dropped.
     */
    private static final long monthlyIntervalMs = 5 * 1000L;
    /**
     * Window for cycle-day callbacks; the threshold callback uses the same 3000 ms written as a
     * literal.
     */
    private static final long callbackIntervalMs = 3 * 1000L;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every send method below delegates to this reporter. It is created once here and later
        // also used from subscribers on io threads.
        trafficApi = new TrafficServiceImpl(this);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                handleCommand(intent);
            }
        });

        // START_NOT_STICKY means the system does not restart the service after killing it unless
        // new start Intents are pending, so a command lost that way is not redelivered.
        return START_NOT_STICKY;
    }

    public void handleCommand(Intent intent) {
        // A null Intent carries no request_command, so nothing is done.
        if (intent == null) {
            return;
        }

        //如果手表机型不支持流量监控 不启动此
        if (!FeatureFlags.alwaysTrueE()) {
            Logger.info("TrafficService", "手表机型不支持流量监控 不启动TrafficService");
            return;
        }

        //gdpr开关判定
        int gdprPolicySwitch = PolicyHelper.getPolicySwitch(TrafficService.this, 2368, 1);
        // The policy value defaults to 1 when unset; only an explicit 0 stops every command,
        // including the local-only log command 15.
        if (gdprPolicySwitch == 0) {
            Logger.info("TrafficService", "current gdpr switch is close,we should not upload traffic");
            return;
        }

        // A missing extra yields 0, which matches no case and ends in the default branch.
        this.requestCommand = intent.getIntExtra(REQUEST_COMMAND_KEY, 0);
        Logger.info("TrafficService", "网络服务请求服务" + requestCommand);
        switch (requestCommand) {
            //定额值变化时调用的接口
            case 19:
                int value = intent.getIntExtra("value", 0);
                int type = value;
                // Integer.MAX_VALUE is sent as -1: value 2147483647 becomes type -1, while value
                // 500 stays 500.
                if (value == Integer.MAX_VALUE) {
                    type = -1;
                }
                ThresholdCallbackBean thresholdCallbackBean = new ThresholdCallbackBean(WatchUtil.getWatchId(), type);
                Logger.info("TrafficService", "thresholdCallbackBean" + thresholdCallbackBean.toString());
                sendThresholdCallback(thresholdCallbackBean);

                break;
            //用户更改了结算周期日时调用的接口
            case 17:
                int settingCycleDay = intent.getIntExtra("value", 0);
                CycleDayCallbackBean cycleDayCallbackBean = new CycleDayCallbackBean(WatchUtil.getWatchId(), settingCycleDay);
                sendCycleDayCallback(cycleDayCallbackBean);
                break;
            //流量超标时上传的报警消息
            case 5:
                Logger.debug(TAG, "COME_WARNING");
                // A type of -1 is the missing-extra default and ends this case without a report;
                // data falls back to 1024 when absent.
                int typeInt = intent.getIntExtra("type", -1);
                long data = intent.getLongExtra("data", 1024L);
                if (typeInt == -1) {
                    break;
                }
                warnToServer(typeInt, data);
                break;
            //用户自己查询流量指定区间的流量
            case 11:
                String sDate = intent.getStringExtra("startDate");
                // The end date is read from the key "endData", as in case 15, so a sender must use
                // that exact key.
                String eDate = intent.getStringExtra("endData");
                queryTraffic(sDate, eDate);
                break;
            case 21:
                // A missing value counts as 1, which takes the branch that also sends mobileId;
                // mobileId is null if that extra is absent.
                int switchState = intent.getIntExtra("value", 1);
                String mobileId = intent.getStringExtra("mobileId");

                final DataSwitchCallbackBean dataSwitchCallbackBean = new DataSwitchCallbackBean(WatchUtil.getWatchId(), switchState);

                if (switchState == 1) {
                    sendDataSwitchWithId(dataSwitchCallbackBean, mobileId);
                } else {
                    sendDataSwitch(dataSwitchCallbackBean);
                }

                break;
            case 23:
                String watchId = WatchUtil.getWatchId();
                int firstConnState = intent.getIntExtra("value", 0);
                DataOutFirstConnCallBackBean firstConnCallBackBean = new DataOutFirstConnCallBackBean(watchId, firstConnState);
                sendFirstConnCallback(firstConnCallBackBean);
                break;
            case 13:
                queryMonthlyTraffic();
                break;
            case 15:
                String resendstartDate = intent.getStringExtra("startDate");
                String resendendDate = intent.getStringExtra("endData");

                //打印指定区间内的流量
                try {
                    // Only logs per-day totals locally; this case sends nothing to the reporter.
                    logTrafficMap(TrafficUtil.getTrafficPerDay(this, resendstartDate, resendendDate));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;

            default:
                Logger.error(TAG, "don't care type.");
        }
    }

    /**
     * 上报数据流量首次连接状态
     */
    private void sendFirstConnCallback(DataOutFirstConnCallBackBean bean) {
        trafficApi.reportDataOutFirstConn(bean);
    }

    /**
     * 携带绑定的手机id
     */
    private void sendDataSwitchWithId(DataSwitchCallbackBean bean, String mobileId) {
        trafficApi.reportDataSwitchOpen(bean, mobileId);
    }

    /**
     * 不携带手机id
     */
    private void sendDataSwitch(DataSwitchCallbackBean bean) {
        trafficApi.reportDataSwitch(bean);
    }

    /**
     * Example: if a call is accepted at t=10000 ms, a call at 12500 is dropped (2500 < 3000) and
     * does not move lastThresholdTime, so a call at 13000 is accepted.
     */
    private void sendThresholdCallback(final ThresholdCallbackBean bean) {
        lastRequestTime = System.currentTimeMillis();
        if ((lastRequestTime - lastThresholdTime) < 3 * 1000L) {
            Logger.debug(TAG, "3000ms之内不处理重复广播thresholdCallback");
            return;
        }
        lastThresholdTime = lastRequestTime;
        trafficApi.reportThreshold(bean);
    }

    /**
     * Same dropping rule as the threshold callback, but with its own timestamp, so the two kinds
     * never block each other.
     */
    private void sendCycleDayCallback(CycleDayCallbackBean bean) {
        lastRequestTime = System.currentTimeMillis();
        if ((lastRequestTime - lastCycleDayTime) < callbackIntervalMs) {
            Logger.debug(TAG, "3000ms之内不处理重复广播cycleDayCallback");
            return;
        }
        lastCycleDayTime = lastRequestTime;
        trafficApi.reportCycleDay(bean);
    }

    /**
     * @param startDate 请求开始日期
     * @param endDate   请求结束日期
     */
    private void queryTraffic(String startDate, String endDate) {
        // On an io thread, first computes the total from the start of the start date's day to the
        // end of the end date's day, then converts it to a TrafficDataBean for the reporter.
        Observable.just(new String[]{startDate, endDate})
                .map(new Func1<String[], TraTotalDataSize>() {
                    @Override
                    public TraTotalDataSize call(String[] dates) {
                        TraTotalDataSize traTotalDataSize = null;
                        // A RemoteException leaves the result null, which the next map step
                        // receives unchanged.
                        try {
                            traTotalDataSize = TrafficUtil.getTotalTrafficBetween(TrafficService.this, TrafficDataStore.getDayStart(TrafficDataStore.parseStartDate(dates[0])), TrafficDataStore.getDayEnd(TrafficDataStore.parseEndDate(dates[1])));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return traTotalDataSize;
                    }
                })
                .map(new Func1<TraTotalDataSize, TrafficDataBean>() {
                    @Override
                    public TrafficDataBean call(TraTotalDataSize dataSize) {
                        return TrafficUtil.toTrafficDataBean(dataSize, TrafficService.this);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<TrafficDataBean>() {
                    @Override
                    public void onCompleted() {
                        Logger.error(TAG, "qureyTraffic,onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "qureyTraffic,onError" + e.toString());
                    }

                    @Override
                    public void onNext(TrafficDataBean trafficDataBean) {
                        handleBean(trafficDataBean);
                    }

                    public void handleBean(TrafficDataBean bean) {
                        trafficApi.pushTrafficData3(bean);
                    }
                });
    }

    /**
     * 查询总流量并发送到服务器
     */
    private void queryMonthlyTraffic() {
        // Uses the 5000 ms window; a dropped call leaves lastMonthlyQueryTime unchanged.
        lastRequestTime = System.currentTimeMillis();
        if ((lastRequestTime - lastMonthlyQueryTime) < monthlyIntervalMs) {
            Logger.debug(TAG, "5000ms之内不处理重复广播queryMonthlyTraffic");
            return;
        }
        lastMonthlyQueryTime = lastRequestTime;
        // The fetch and conversion run off the calling thread. onCompleted in the finally block
        // ends the stream even when the fetch throws, and in that case no bean is pushed.
        Observable.create(new Observable.OnSubscribe<TraTotalDataSize>() {
            @Override
            public void call(Subscriber<? super TraTotalDataSize> subscriber) {
                try {
                    TraTotalDataSize totalTrafficAhead = TrafficUtil.getTotalTrafficAhead(TrafficService.this);
                    subscriber.onNext(totalTrafficAhead);
                    Logger.debug(TAG, totalTrafficAhead.toString());
                } catch (Exception e) {
                    Logger.error(TAG, "queryMonthlyTraffic error ", e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        })
                .map(new Func1<TraTotalDataSize, TrafficDataBean>() {
                    @Override
                    public TrafficDataBean call(TraTotalDataSize dataSize) {
                        return TrafficUtil.toTrafficDataBean(dataSize, TrafficService.this);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<TrafficDataBean>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "queryMonthlyTraffic:onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG, "queryMonthlyTraffic:onError:" + e.getMessage());
                    }

                    @Override
                    public void onNext(TrafficDataBean trafficDataBean) {
                        handleBean(trafficDataBean);
                    }

                    public void handleBean(TrafficDataBean bean) {
                        trafficApi.pushTrafficData3(bean);
                        Logger.debug(TAG, bean.toString());
                    }
                });
    }

    /**
     * 流量监控占位超额时上传到服务端的报警
     *
     * @param type 预警类型
     * @param data 预警流量值
     */
    private void warnToServer(final int type, final long data) {
        // Uses the same 5000 ms window value as monthly queries but has its own timestamp, so a
        // recent monthly query never blocks a warning.
        lastRequestTime = System.currentTimeMillis();
        if ((lastRequestTime - lastWarnTime) < monthlyIntervalMs) {
            Logger.debug(TAG, "5000ms之内不处理重复广播warnToServer");
            return;
        }
        lastWarnTime = lastRequestTime;
        // The bean is built and pushed on an io thread; since there is no observeOn, the
        // subscriber runs on that same thread.
        Observable.create(new Observable.OnSubscribe<TrafficWarnBean>() {
            @Override
            public void call(Subscriber<? super TrafficWarnBean> subscriber) {
                TrafficWarnBean trafficWarnBean = new TrafficWarnBean();
                trafficWarnBean.setType(type);
                trafficWarnBean.setData(data);
                trafficWarnBean.setWatchId(WatchUtil.getWatchId());
                Logger.info("TrafficService", "trafficWarnBean" + trafficWarnBean.toString());
                subscriber.onNext(trafficWarnBean);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<TrafficWarnBean>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "warnToServer:onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG, "warnToServer:onError:" + e.getMessage());
                    }

                    @Override
                    public void onNext(TrafficWarnBean trafficWarnBean) {
                        handleWarn(trafficWarnBean);
                    }

                    public void handleWarn(TrafficWarnBean bean) {
                        trafficApi.pushTrafficWarn(bean);
                        Logger.debug(TAG, bean.toString());
                    }
                });
    }

    /**
     * Iteration order is whatever the returned map provides; String.valueOf prints "null" for a
     * key whose value is null.
     */
    private void logTrafficMap(Map<String, TraTotalDataSize> trafficMap) {
        Set<String> set = trafficMap.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            TraTotalDataSize dataSize = trafficMap.get(key);
            Logger.debug(TAG, key + ":" + String.valueOf(dataSize));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // Intents.
        return null;
    }


    /**
     * 亮屏或网络恢复时向服务器上报数据流量开关状态
     */

    public static class TrafficUploadReceiver extends BroadcastReceiver {

        private final String screenOnAction = "android.intent.action.SCREEN_ON";

        /**
         * A public no-argument constructor lets the system instantiate this receiver by class
         * name.
         */
        public TrafficUploadReceiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {

            // Handling goes through RxUtils.runOnMain; context and intent are final so the
            // Runnable can capture them.
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    handleActionReceive(context, intent);
                }
            });
        }

        void handleActionReceive(Context context, Intent intent) {
            if (screenOnAction.equals(intent.getAction())) {
                // The flag is cleared before reporting, so screen-on triggers this upload at most
                // once until the flag is set again.
                if (TrafficSettings.isInitDataOutUpload(context)) {
                    Logger.info(TAG, "TrafficUploadReceiver try upload");
                    TrafficSettings.saveInitDataOutUpload(context, false);

                    boolean firstState = SystemProperties.getBoolean("persist.sys.mobliedata.control", false);
                    // The reported value is the inverse of the property: false gives 1 and true
                    // gives 0.
                    firstState = !firstState;

                    int firstPositive = firstState ? 1 : 0;
                    TrafficHelper.sendThresholdCloseNet(context, firstPositive);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Reports 0 only when the network is available, no first data-out upload is
                // recorded, and the property is true; any other combination sends nothing.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    if (!TrafficSettings.isDataOutFirstUpload(context)) {
                        boolean firstState = SystemProperties.getBoolean("persist.sys.mobliedata.control", false);
                        if (firstState) {
                            Logger.info(TAG, "断网之后 网络可用了 通知服务器");
                            TrafficHelper.sendThresholdCloseNet(context, 0);
                        }
                    }
                }
            }
        }
    }
}
