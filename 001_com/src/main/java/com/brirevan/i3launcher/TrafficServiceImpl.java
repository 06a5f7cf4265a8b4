/*
 * Reports traffic data, warnings, cycle day, threshold, data-switch changes and the first data
 * connection to a server through TrafficHttpProxy, whose calls return RxJava 1 observables that
 * are subscribed here. Static in-progress flags and timestamps allow one traffic upload, one
 * warning and one data-switch report at a time. They also drop warnings and switch reports that
 * arrive too soon after the last one sent. When a warning report completes, or has failed enough
 * times, the code may switch mobile data off through a custom broadcast, but skips this once a
 * saved flag or system property shows it was already done. The cycle-day, threshold and both
 * data-switch reports retry with exponential backoff through retryUpload.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.traffic.net.bean.CycleDayCallbackBean;
import com.brirevan.traffic.net.bean.DataOutFirstConnCallBackBean;
import com.brirevan.traffic.net.bean.DataSwitchCallbackBean;
import com.brirevan.traffic.net.bean.ThresholdCallbackBean;
import com.brirevan.traffic.net.bean.TrafficDataBean;
import com.brirevan.traffic.net.bean.TrafficWarnBean;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.concurrent.TimeUnit;
import rx.functions.Func2;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * @describe 上传流量数据、阈值回调、流量预警的callback bean、开单回调
 */
public class TrafficServiceImpl implements TrafficReporter {

    private static final String TAG = "TrafficServiceImpl";

    /**
     * Caps the backoff retries in retryUpload, and also the number of warning failures tolerated
     * before onError acts as if the warning went through.
     */
    private static final int RETRY_LIMIT = 5;
    private TrafficHttpProxy trafficApi;
    private Context context;

    private long lastSwitchCheckMillis = 0;     // 本次数据开关回调时间
    private long lastSwitchCallbackMillis = 0;  // 上次数据开关回调时间

    /**
     * Static, so the 10-second warning gap is shared by all instances.
     */
    private static long currentWarnMillis; // 本次流量预警时间
    private static long lastWarnMillis; // 上次流量预警时间
    public static boolean warnPending = false; // 流量预警请求中
    private static boolean uploadInProgress = false;    // 上传流量中
    private static boolean callbackInProgress = false;  // 通知服务器打开关闭网络中

    /**
     * Counts warning failures; it is reset when a type 1 warning completes, when a type 2 warning
     * closes data, or when the limit is reached.
     */
    private static int errorCount = 0;
    private static final String ACTION_CLOSE_MOBILE_DATA = "com.brirevan.android.CLOSE_MOBILE_DATA";


    public TrafficServiceImpl(Context context){
        this.context = context;
        trafficApi = new TrafficHttpProxy(context);
    }


    @Override
    public void pushTrafficData3(TrafficDataBean bean) {
        // Both checks return before the in-progress flag is set, so a skipped upload never blocks
        // a later one.
        if (!ModeManager.getInstance().getCurrentConfig().pushTrafficData()) {
            Logger.info(TAG,"禁用模式下不上报流量");
            return;
        }
        if (SpsStatusManager.getInstance(context).isSpsOn()) {
            Logger.info(TAG,"智能续航模式下不上报流量");
            return;
        }

        if (uploadInProgress) {
            return;
        }
        // Set before subscribing and cleared in every callback, so a second call made during the
        // request is dropped, not queued.
        uploadInProgress = true;

        // There is no retryWhen here, so a failed upload is not repeated, and the next call starts
        // a fresh one.
        trafficApi.pushTrafficData2(bean)
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG,"pushTrafficData:onCompleted");
                        uploadInProgress = false;
                    }
                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG,"pushTrafficData:onError:" + e.getMessage());
                        uploadInProgress = false;
                    }
                    @Override
                    public void onNext(String s) {
                        Logger.debug(TAG,"pushTrafficData:onNext:" + s);
                        uploadInProgress = false;
                    }
                });
    }


    @Override
    public void pushTrafficWarn(TrafficWarnBean bean) {

        currentWarnMillis = System.currentTimeMillis();
        // lastWarnMillis moves only when a warning is actually sent, so repeated calls keep being
        // dropped until 10 s after the last send.
        if (currentWarnMillis - lastWarnMillis < 10 * 1000L) {  //间隔必须大于10s
            return;
        }
        // Even after the gap, a warning whose response has not yet arrived blocks the next one;
        // warnPending is cleared in both onCompleted and onError.
        if(warnPending){
            return;
        }
        lastWarnMillis = currentWarnMillis;
        warnPending = true;
        trafficApi.pushTrafficWarn2(bean)
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG,"pushTrafficWarn:onCompleted");

                        int warnType = bean.getType();
                        // 流量预警
                        if (1 == warnType) {
                            Logger.debug(TAG,"pushTrafficWarn: run CloseNet");
                            //控制网络关闭，只关闭一次
                            boolean value = TrafficSettings.isWarningByte(context) || SystemProperties.getBoolean("persist.sys.trafclosenet", false);
                            Logger.info("isclosedNet", "value == " + value + ", getIsclosedNet == " + TrafficSettings.isWarningByte(context) + ", getBoolean == " + SystemProperties.getBoolean("persist.sys.trafclosenet", false));
                            if (!value) {
                                long data = bean.getData();
                                // Integer division turns the byte count into whole mebibytes; for
                                // example, 52428800 bytes gives 50, and anything under 1048576
                                // gives 0.
                                long current = data / 1024 / 1024;
                                closeMobileData(current);
                                //网络已经关闭
                                TrafficSettings.saveWarningByte(context, true);
                            }
                            // For type 1 the counter is reset whether or not data was closed,
                            // unlike type 2, which resets it only when it closes.
                            errorCount = 0;
                        } else if (2 == warnType) {
                            Logger.debug(TAG,"pushTrafficWarn: run CloseNet");
                            //控制网络关闭，只关闭一次
                            boolean value = TrafficSettings.isWarningByte(context) || SystemProperties.getBoolean("persist.sys.trafclosenet", false);
                            if (!value) {
                                long data = bean.getData();
                                long current = data / 1024 / 1024;
                                int threshold = TrafficSettings.getThreshold(context);
                                // Type 2 sends the data value in MB plus the stored threshold; for
                                // example, 10485760 bytes with a threshold of 500 gives 510.
                                closeMobileData(current + threshold);
                                //网络已经关闭
                                TrafficSettings.saveWarningByte(context, true);
                                errorCount = 0;
                            } else {
                                Logger.debug(TAG,"打到阈值的时候已经关闭过一次网络了，这里就不继续关网络了");
                            }

                        }
                        // A warning of any other type only clears the pending flag.
                        warnPending = false;

                    }
                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG,"pushTrafficWarn:onError:" + e.getMessage());
                        // Each failure below the limit only increments the counter; once it
                        // already stands at 5, the sixth straight failure takes this branch,
                        // applies the same close-data logic as onCompleted and restarts the count.
                        if (errorCount >= RETRY_LIMIT) {
                            errorCount = 0;
                            int warnType = bean.getType();
                            // 流量预警
                            if (1 == warnType) {
                                // On this path, type 1 also checks the saved flag and the system
                                // property, so data is closed only once.
                                boolean value = TrafficSettings.isWarningByte(context) || SystemProperties.getBoolean("persist.sys.trafclosenet", false);
                                if (!value) {
                                    long data = bean.getData();
                                    long current = data / 1024 / 1024;
                                    closeMobileData(current);
                                    //网络已经关闭
                                    TrafficSettings.saveWarningByte(context, true);
                                }
                            } else if (2 == warnType) {
                                //阈值
                                //控制网络关闭，只关闭一次
                                boolean value = TrafficSettings.isWarningByte(context) || SystemProperties.getBoolean("persist.sys.trafclosenet", false);
                                if (!value) {
                                    long data = bean.getData();
                                    long current = data / 1024 / 1024;
                                    int threshold = TrafficSettings.getThreshold(context);
                                    closeMobileData(current +threshold);
                                    //网络已经关闭
                                    TrafficSettings.saveWarningByte(context, true);
                                } else {
                                    Logger.debug(TAG,"达到阈值的时候已经关闭过一次网络了，这里就不继续关网络了");
                                }


                            }

                        }else {
                            errorCount++;
                        }

                        // Cleared on every failure, so the next warning after the 10-second gap
                        // can be sent.
                        warnPending = false;
                    }

                    @Override
                    public void onNext(String res) {
                        Logger.debug(TAG,"onNext res=" + res);
                    }
                });
    }

    /**
     * 关闭网络
     */
    private void closeMobileData(long current) {
        //不直接关网，只发一个定制广播，由接收方处理
        Intent intent = new Intent();
        intent.setAction(ACTION_CLOSE_MOBILE_DATA);
        // Receivers read the value under "currentMobileData" as a long.
        intent.putExtra("currentMobileData", current);
        // 允许后台接收者收到广播
        intent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);
        // The broadcast goes out before the reminder reset below, which TrafficHelper.sendValue
        // sends to the traffic service as command 21 with a null mobileId.
        context.sendBroadcast(intent);

        // 把提醒值置为0
        TrafficHelper.sendValue(context, 0);
    }



    @Override
    public void reportCycleDay(CycleDayCallbackBean bean) {
        // Failures are resubscribed through retryUpload, up to five times, with a longer wait each
        // time.
        trafficApi.reportCycleDay(bean)
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> errors) {
                        return retryUpload(errors);
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {

                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG,"cycleDayCallback:onCompleted");
                    }
                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG,"cycleDayCallback:onError:" + e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        Logger.debug(TAG,"cycleDayCallback:onNext:" + s);
                    }
                });
    }


    @Override
    public void reportDataSwitchOpen(DataSwitchCallbackBean bean, String TimestempText) {
        Logger.debug(TAG,"dataSwitchOpenNewCallback:pushCallbackBean=" + bean.toString());
        // Unlike reportDataSwitch, this has no time window or in-progress flag, so every call
        // sends a request.
        trafficApi.reportDataSwitchOpenNew(bean,TimestempText)
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> errors) {
                        return retryUpload(errors);
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {

                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG,"dataSwitchOpenNewCallback:onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG,"dataSwitchOpenNewCallback:onError:" + e.getMessage());
                    }

                    @Override
                    public void onNext(String str) {
                        Logger.debug(TAG,"dataSwitchOpenNewCallback:onNext:" + str);
                    }
                });
    }

    @Override
    public void reportDataSwitch(DataSwitchCallbackBean bean) {
        this.lastSwitchCheckMillis = System.currentTimeMillis();
        // The time window is kept per instance, but callbackInProgress is static, so a report
        // running in one instance still blocks others.
        if (this.lastSwitchCheckMillis - lastSwitchCallbackMillis < 3 * 1000L) { // 最大允许3秒更新一次
            return;
        }
        if(callbackInProgress){
            return;
        }

        this.lastSwitchCallbackMillis = this.lastSwitchCheckMillis;
        // Retries happen inside the same subscription, so the flag stays set through the whole
        // backoff sequence until a final callback clears it.
        callbackInProgress = true;

        Logger.debug(TAG,"dataSwitchCallback:pushCallbackBean=" + bean.toString());
        trafficApi.reportDataSwitch(bean)
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> errors) {
                        return retryUpload(errors);
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {

                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG,"dataSwitchCallback:onCompleted");
                        callbackInProgress = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG,"dataSwitchCallback:onError:" + e.getMessage());
                        callbackInProgress = false;
                    }

                    @Override
                    public void onNext(String s) {
                        Logger.debug(TAG,"" + s);
                        callbackInProgress = false;
                    }
                });
    }

    @Override
    public void reportThreshold(ThresholdCallbackBean bean) {
        // Follows the same retry and logging pattern as reportCycleDay, with no throttling.
        trafficApi.reportThreshold(bean)
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> errors) {
                        return retryUpload(errors);
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {

                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG,"thresholdCallback:onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG,"thresholdCallback:onError:" + e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        Logger.debug(TAG,"thresholdCallback:onNext: " + s);

                    }
                });
    }

    @Override
    public void reportDataOutFirstConn(DataOutFirstConnCallBackBean bean) {
        // Runs the request on an io thread and delivers results on the main thread, whereas the
        // other reports here only move delivery to io.
        trafficApi.reportDataOutFirstConn(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG,"dataOutFirstConnNetCallback:onCompleted");
                        //表示不需要补传流量
                        TrafficSettings.saveInitDataOutUpload(context, false);
                    }
                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG,"dataOutFirstConnNetCallback:onError:" + e.getMessage());
                        //上报失败，需要补传
                        TrafficSettings.saveInitDataOutUpload(context, true);

                    }
                    // A response item marks the first upload as done and clears the pending flag
                    // in one step, before onCompleted clears it again.
                    @Override
                    public void onNext(String s) {
                        Logger.debug(TAG,"dataOutFirstConnNetCallback:onNext:" + s);
                        //首次开网数据上报成功
                        TrafficSettings.saveDataOutFirstUpload(context, true);
                        TrafficSettings.saveInitDataOutUpload(context, false);

                    }
                });
    }

    /**
     * Zips each upstream error with attempt numbers 1 to 5, so at most five retries are emitted,
     * and maps attempt n to a timer of 2^n minutes before resubscribing: waits of 2, 4, 8, 16 and
     * then 32 minutes, 62 in all.
     */
    private Observable<Long> retryUpload(Observable<? extends Throwable> inputObservable) {
        return inputObservable
                .zipWith(Observable.range(1, RETRY_LIMIT), new Func2<Throwable, Integer, Integer>() {
                    @Override
                    public Integer call(Throwable throwable, Integer integer) {
                        Logger.info(TAG,"retryUpload 重试次数：" + integer);
                        return integer;
                    }
                })
                .flatMap(new Func1<Integer, Observable<? extends Long>>() {
                    @Override
                    public Observable<? extends Long> call(Integer integer) {
                        // Math.pow returns a double, and the cast to long is exact for these small
                        // powers; for example, attempt 3 waits 8 minutes.
                        return Observable.timer((long) Math.pow(2, integer), TimeUnit.MINUTES);
                    }
                });
    }

}
