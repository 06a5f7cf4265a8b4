/*
 * Applies a mobile-data threshold in MB and a monthly cycle day to the traffic controller, reacts
 * to limit notices and data on/off requests, and reports traffic when the screen turns on. Each
 * setter and handler reads current usage on the RxJava io scheduler. Its subscriber then compares
 * usage in MB with the saved threshold to choose the next byte trigger for NetWorkControlUtil,
 * warnings and data on/off broadcasts. Static busy flags and time stamps are shared by all
 * callers: a busy setter keeps only the latest differing value and replays it, and the limit and
 * switch handlers drop calls within 5000 ms of the last handled one. screenOn drives the
 * per-instance part: a delayed daily record, the cycle-day check and one randomly delayed refresh
 * request per day.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.initservice.serve.helper.IScreenDataService;
import com.brirevan.traffic.NetWorkControlUtil;
import com.brirevan.traffic.lowtrafficstatus.LowTrafficStatusController;
import com.brirevan.traffic.model.bean.TraAppDataSize;
import com.brirevan.traffic.model.bean.TraTotalDataSize;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.system.NetworkUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * 流量阈值、月结日的设置处理，以及亮屏时的流量数据统计上报
 */
public class TrafficPushDataHelper implements IScreenDataService.IScreenListener {
    /**
     * 开启移动数据
     */
    public static final String ACTION_OPEN_MOBILE_DATA = "com.brirevan.android.OPEN_MOBILE_DATA";
    /**
     * 关闭移动数据
     */
    public static final String ACTION_CLOSE_MOBILE_DATA = "com.brirevan.android.CLOSE_MOBILE_DATA";
    /**
     * Margin in MB below the threshold that separates the warning band from the reached band in
     * dealReceiveTrafficLimit.
     */
    private static final int WARNING_MARGIN_MB = 10;
    /**
     * Margin in MB around the threshold used by setThreshold, the limit bands,
     * dealReceiveSetTraffic and both calc methods; calcDeltaThreshold uses twice this value.
     */
    private static final int THRESHOLD_MARGIN_MB = 10;
    private static final int RETRY_STEP = 1;
    /**
     * 同类事件的最小处理间隔
     */
    private static final long MIN_INTERVAL_MS = 5000;
    /**
     * System property cleared to false by checkCycleDay when a new cycle starts.
     */
    public static final String PROP_TRAFFIC_CLOSE_NET = "persist.sys.trafclosenet";
    private static final int MAX_RETRY_COUNT = 100;
    /**
     * True while dealReceiveTrafficLimit has a usage read in flight; further notices are dropped
     * until it is cleared.
     */
    private static boolean isDealingReceiveLimit;
    /**
     * Time of the last handled data on/off request; open and close requests share this stamp.
     */
    private static long lastRecoverTime;
    private static long currentRecoverTime;
    /**
     * True while dealReceiveSetTraffic has a usage read in flight.
     */
    private static boolean isRecovering;
    private static long lastCycleTime;
    /**
     * Busy flag for setCycleDay; it is cleared in handleTotal, onCompleted or onError.
     */
    private static boolean isSettingCycleDay;
    /**
     * Set during dealReceiveSetTraffic; dealReceiveTrafficLimit returns at once while it is true,
     * so limit notices are lost rather than queued.
     */
    private static boolean isDealingNetworkSwitch;
    /**
     * Delay before the close-data broadcast, counted from the refresh request in setThreshold.
     */
    private static final long CLOSE_DATA_DELAY_MS = 3000;
    public static final String SETTING_TRAFFIC_SWITCH = "com.brirevan.setting.traffic.switch";
    /**
     * Set when a differing cycle day arrives while one is busy; applyPendingCycleDay consumes it.
     */
    private static boolean hasPendingCycleDay;
    private static boolean hasPendingThreshold;

    /**
     * Latest threshold in MB requested through setThresholdWithSubject, and the value replayed by
     * reportPendingThreshold; it stays -2 until the first call.
     */
    private static int threshold = -2;
    private static long lastTime;
    /**
     * Main-looper handler for the delayed record and refresh runnables; it belongs to the
     * instance, while the day markers are static.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Latest cycle day requested, which is replayed when pending; it stays -1 until the first
     * setCycleDay.
     */
    private static int currentCycleDay = -1;
    private static long lastReceiveTime;
    private static final String TAG = "TrafficPushDataHelper";
    private static final int MAX_SCAN_COUNT = 3;
    /**
     * Time of the last limit notice that was actually handled; dropped notices do not move it.
     */
    private static long lastLimitTime;
    /**
     * 阈值设置处理中时，新的设置请求只记录最新值，处理完成后再补做
     */
    private static volatile boolean isSettingThreshold;

    /**
     * Posted by recordDailyTraffic 15 minutes after the first screen-on of a day; it reports
     * device and per-app traffic.
     */
    private final Runnable updateTraDataRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.info("ScreenReceiver", "TrafficPushDataHelperenter updateTraData");
            uploadTraData(appContext);
        }
    };
    /**
     * Posted by scheduleUploadTraffic; it only asks TrafficHelper to refresh.
     */
    private final Runnable sendTrafficRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.info("ScreenReceiver", "TrafficPushDataHelperenter updateTraData");
            TrafficHelper.requestRefresh(appContext);
        }
    };
    /**
     * Application context captured in the constructor and used by both runnables and the report
     * methods.
     */
    private final Context appContext;
    /**
     * Overwritten from TrafficSettings.getPushDay before every comparison, so its initial value is
     * never compared.
     */
    private String lastUploadDay = "19700101";
    /**
     * 亮屏后延迟15分钟记录设备流量
     */
    private static final long UPDATE_DELAY_MS = 15 * 60 * 1000L;
    /**
     * Static and in memory only: shared by all instances, and empty again after the process
     * restarts.
     */
    private static String lastRecordDay;

    public TrafficPushDataHelper(Context appContext) {
        // Keeps the application context rather than the caller's, so delayed runnables hold no
        // shorter-lived context.
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * 今天是月结日且今天还未更新过时，重置阈值与月结日并按需开启移动数据
     */
    public static void checkCycleDay(Context context) {
        // Example: on the 15th, with a resolved cycle day of 15 and update status 0, the threshold
        // and cycle day are re-applied locally and status becomes 1. On the 16th the status
        // returns to 0, so the next cycle day runs again.
        int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int setDay = TrafficSettings.resolveCycleDay(context);
        if (nowDay == setDay) {
            if (TrafficSettings.getUpdateStatus(context) == 1) {
                Logger.debug(TAG, "如果今天已经更新过流量策略，今天不再更新");
                return;
            }

            // A new cycle clears the close-net property and the saved warning flag before the
            // threshold is re-applied.
            SystemProperties.setBoolean(PROP_TRAFFIC_CLOSE_NET, false);
            TrafficSettings.saveWarningByte(context, false);
            //设置阀值，不上传到服务器
            setThreshold(context, TrafficSettings.getThreshold(context), false);
            //设置月结日，不上传到服务器
            setCycleDay(context, setDay, false);

            // Data is switched back on only if it was not closed by hand and the traffic switch
            // (default on) allows it; sendOpenMobileDataBroadcast also does nothing when data is
            // already enabled.
            boolean closeMobile = SystemPropertyHelper.getBoolean("persist.sys.mobile.hand.close", false);
            boolean trafficSwitch = FunctionSwitchHelper.isOn(context, SETTING_TRAFFIC_SWITCH, true);
            Logger.debug(TAG, "isMobileHandClose = " + closeMobile);
            if (!closeMobile && trafficSwitch) {
                sendOpenMobileDataBroadcast(context);
            }
            // Status 1 is saved while setThreshold and setCycleDay may still be running on the io
            // thread, so later calls the same day return early either way.
            TrafficSettings.saveUpdateStatus(context, 1);
        } else {
            Logger.debug(TAG, "今天不是月结日：" + setDay);
            TrafficSettings.saveUpdateStatus(context, 0);
        }
    }

    /**
     * 移动数据未开启时，发送开启移动数据的广播
     */
    public static void sendOpenMobileDataBroadcast(Context context) {
        if (!NetworkUtils.isMobileDataEnabled(context)) {
            Logger.debug(TAG, "sendOpenMobielBrocast");
            Intent it = new Intent();
            it.setAction(ACTION_OPEN_MOBILE_DATA);
            context.sendBroadcast(it);
        }
    }

    /**
     * 设置月结日
     *
     * @param isPushServer 是否上传到服务器
     */
    public static void setCycleDay(final Context context, final int cycleDay, final boolean isPushServer) {
        //正在处理时只记录最新的不同请求，处理完成后再补做
        if (isSettingCycleDay) {
            // Example: while day 5 is busy, a call with 10 stores 10 and marks it pending; a
            // second call with 10 is then dropped as a duplicate.
            if (currentCycleDay != cycleDay) {
                Logger.debug(TAG, "正在处理setCycleDay(" + currentCycleDay + "),延迟处理事件setCycleDay(" + cycleDay + ")");
                currentCycleDay = cycleDay;
                hasPendingCycleDay = true;
            } else {
                Logger.debug(TAG, "不处理重复事件setCycleDay(" + cycleDay + ")");
            }
            return;
        }
        Logger.debug(TAG, "setCycleDay:starttime=" + System.currentTimeMillis());
        // Set before subscribing, so a call made during the usage read is queued instead of
        // starting a second read.
        isSettingCycleDay = true;
        currentCycleDay = cycleDay;
        Logger.debug(TAG, "setCycleDay:cycleDay==" + cycleDay);

        // Runs on Schedulers.io(); with no observeOn, the subscriber callbacks below also run on
        // that io thread.
        Observable.create(new Observable.OnSubscribe<TraTotalDataSize>() {
            @Override
            public void call(Subscriber<? super TraTotalDataSize> subscriber) {
                emitTotalSize(subscriber);
            }

            public void emitTotalSize(Subscriber<? super TraTotalDataSize> subscriber) {
                try {
                    // Limit status is reset before usage is read; handleTotal may set it back to
                    // 1.
                    TrafficSettings.saveLimitStatus(context, 0);
                    //保存当前月结日
                    TrafficDataStore.saveCycleDay(context, cycleDay);

                    TraTotalDataSize traTotalDataSize = TrafficUtil.getTotalTrafficNow(context);
                    subscriber.onNext(traTotalDataSize);
                } catch (RemoteException e) {
                    // The RemoteException is only logged; onCompleted still fires from finally and
                    // clears the busy flag without handleTotal, so a pending day is not replayed
                    // in that case.
                    e.printStackTrace();
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<TraTotalDataSize>() {
                    @Override
                    public void onNext(TraTotalDataSize traTotalDataSize) {
                        handleTotal(traTotalDataSize);
                    }

                    @Override
                    public void onCompleted() {
                        isSettingCycleDay = false;
                        Logger.debug(TAG, "setCycleDay:onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        isSettingCycleDay = false;
                        Logger.debug(TAG, "setCycleDay:onError" + e.getMessage());
                    }

                    public void handleTotal(TraTotalDataSize traTotalDataSize) {
                        // Bytes are converted to whole MB by integer division, so 1.9 MB counts as
                        // 1.
                        long curMobileSize = traTotalDataSize.getMobileSize() / 1024 / 1024;
                        long threshold = TrafficSettings.getThreshold(context);
                        //阈值恰好在当前用量与用量+1MB之间时，标记为已达限额
                        if (threshold >= curMobileSize && threshold <= (curMobileSize + 1)) {
                            // Example: threshold 500 with usage 499 MB (500 lies in 499..500)
                            // saves limit status 1, which handleThresholdTraffic later reads.
                            Logger.debug(TAG, "setLimitStatus(1)");
                            TrafficSettings.saveLimitStatus(context, 1);
                        }
                        // The cycle day always reaches the controller; the server push and refresh
                        // only happen when isPushServer is true.
                        NetWorkControlUtil.setTrafficCycleDay(context, cycleDay);
                        if (isPushServer) {
                            TrafficHelper.sendCycleDay(context, cycleDay);
                            TrafficHelper.requestRefresh(context);
                        } else {
                            Logger.debug(TAG, "这里只需要设置月结日，不需要上传到服务器");
                        }
                        // The flag is cleared before the replay, so the replayed call is not
                        // queued again.
                        isSettingCycleDay = false;
                        Logger.debug(TAG, "setCycleDay:endtime=" + System.currentTimeMillis());
                        applyPendingCycleDay(context);
                    }
                });
    }

    private static void applyPendingCycleDay(Context context) {
        // Replays the latest queued day with isPushServer true, whatever the original call passed.
        if (hasPendingCycleDay) {
            hasPendingCycleDay = false;
            setCycleDay(context, currentCycleDay, true);
        }
    }

    /**
     * 设置流量阈值
     *
     * @param isPush 是否上报服务器
     */
    public static void setThreshold(final Context context, final int threshold, final boolean isPush) {
        // Same as setThresholdWithSubject with no mobileId in the open-data broadcast.
        setThresholdWithSubject(context, threshold, isPush, null);
    }

    /**
     * Uses the same keep-latest queue as setCycleDay; the threshold is in MB and -1 means
     * unlimited.
     */
    public static void setThresholdWithSubject(final Context context, final int threshold, final boolean isPush, final String mobileId) {
        //正在处理时只记录最新的不同请求，处理完成后再补做
        if (isSettingThreshold) {
            if (TrafficPushDataHelper.threshold != threshold) {
                Logger.debug(TAG, "正在处理setThreshold(" + TrafficPushDataHelper.threshold + "),延迟处理事件setThreshold(" + threshold + ")");
                TrafficPushDataHelper.threshold = threshold;
                hasPendingThreshold = true;
            } else {
                Logger.debug(TAG, "不处理重复事件setThreshold(" + threshold + ")");
            }
            return;
        }
        Logger.debug(TAG, "setThreshold:starttime=" + System.currentTimeMillis());


        isSettingThreshold = true;

        TrafficPushDataHelper.threshold = threshold;
        Logger.debug(TAG, "setThreshold:buffThreshold==" + threshold);

        Observable.create(new Observable.OnSubscribe<TraTotalDataSize>() {
            @Override
            public void call(Subscriber<? super TraTotalDataSize> subscriber) {
                emitTotalSize(subscriber);
            }

            public void emitTotalSize(Subscriber<? super TraTotalDataSize> subscriber) {
                try {
                    // Limit status is reset before usage is read.
                    TrafficSettings.saveLimitStatus(context, 0);

                    TraTotalDataSize traTotalDataSize = TrafficUtil.getTotalTrafficNow(context);
                    subscriber.onNext(traTotalDataSize);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<TraTotalDataSize>() {
                    @Override
                    public void onNext(TraTotalDataSize traTotalDataSize) {
                        handleTotal(traTotalDataSize);
                    }

                    @Override
                    public void onCompleted() {
                        isSettingThreshold = false;
                        Logger.debug(TAG, "setThreshold:onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        isSettingThreshold = false;
                        Logger.debug(TAG, "setThreshold:onError" + e.getMessage());
                    }

                    public void handleTotal(TraTotalDataSize traTotalDataSize) {
                        long curMobileSize = traTotalDataSize.getMobileSize() / 1024 / 1024;
                        int thresholdMB = threshold;
                        // The default trigger is 80% of the threshold: threshold 500 gives 400 MB,
                        // which is 419430400 bytes.
                        long warningByte = (long) (thresholdMB * 0.8 * 1024 * 1024);

                        if (thresholdMB >= curMobileSize && thresholdMB <= (curMobileSize + 1)) {
                            Logger.debug(TAG, "setLimitStatus(1)");
                            TrafficSettings.saveLimitStatus(context, 0);
                        }

                        //-1 表示不限流量
                        if (threshold == -1) {
                            // For unlimited, thresholdMB becomes Integer.MAX_VALUE and is saved
                            // that way, while sendThreshold still pushes -1. The 80% branch below
                            // then applies and recomputes warningByte from Integer.MAX_VALUE.
                            thresholdMB = Integer.MAX_VALUE;
                            warningByte = Long.MAX_VALUE;
                            sendOpenMobileDataWithId(context, mobileId);
                        }

                        //当前用量低于阈值的80%
                        if (curMobileSize < thresholdMB * 0.8) {
                            // Example: threshold 500 and usage 300 give 300 < 400, so the trigger
                            // is 400 MB and data may be reopened by sendOpenMobileDataWithId.
                            warningByte = (long) (thresholdMB * 0.8 * 1024 * 1024);
                            sendOpenMobileDataWithId(context, mobileId);
                        }
                        //当前用量低于阈值减10MB
                        else if (curMobileSize < thresholdMB - THRESHOLD_MARGIN_MB) {
                            // Example: threshold 500 and usage 450 fall outside the 80% band but
                            // below 490, so the trigger is 490 MB.
                            warningByte = (thresholdMB - THRESHOLD_MARGIN_MB) * 1024L * 1024L;
                            sendOpenMobileDataWithId(context, mobileId);
                        }
                        else if (curMobileSize >= thresholdMB - THRESHOLD_MARGIN_MB) {
                            // Example: threshold 500 and usage 495 make calcSafeThreshold step 500
                            // to 600, so the trigger is 600 MB. Low-traffic handling below may
                            // then close data.
                            warningByte = calcSafeThreshold(thresholdMB, curMobileSize);
                            if (TrafficFeatureSwitch.isTrafficSwitchOn(context) &&
                                    !LowTrafficStatusController.getInstance(context).isLowTrafficEnabled(context)) {
                                // A true isClickCloseBtn skips closing data for this pass only;
                                // the flag is reset to false at the end of this block either way.
                                boolean isClick = SharedManager.getInstance(context).getBoolean("isClickCloseBtn", false);
                                Logger.debug(TAG, "isClickCloseBtn：" + isClick);
                                if (!isClick) {
                                    Logger.debug(TAG, "设置阀值小于当前流量 && 正常情况: 开启低流量模式");
                                    SystemProperties.setInt("persist.sys.cellular.threshold", thresholdMB);
                                    TrafficHelper.requestRefresh(context);
                                    // The close broadcast goes through the main looper 3000 ms
                                    // after the refresh request; FLAG_RECEIVER_INCLUDE_BACKGROUND
                                    // also delivers it to receivers of apps in the background.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent();
                                            intent.setAction(ACTION_CLOSE_MOBILE_DATA);
                                            intent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);
                                            context.sendBroadcast(intent);
                                        }
                                    }, CLOSE_DATA_DELAY_MS);

                                }
                                SharedManager.getInstance(context).saveBoolean("isClickCloseBtn", false);
                            }
                        }

                        // The saved threshold is thresholdMB, so unlimited is stored as
                        // Integer.MAX_VALUE.
                        TrafficSettings.saveThreshold(context, thresholdMB);
                        TrafficSettings.saveDataOutFirstUpload(context, false);

                        Logger.debug(TAG, "threshold==" + thresholdMB + "warningByte==" + warningByte
                                + "curMobileSize = " + curMobileSize);

                        // The controller gets the trigger in bytes, not MB.
                        NetWorkControlUtil.setTrafficThreshold(context, warningByte);

                        SystemProperties.setInt("persist.sys.cellular.threshold", thresholdMB);

                        if (isPush) {
                            // The server receives the requested value, including -1 for unlimited.
                            TrafficHelper.sendThreshold(context, threshold);
                            TrafficHelper.requestRefresh(context);
                        } else {
                            Logger.debug(TAG, "月结日或者其他地方设置的阀值不需要上报服务器");
                        }
                        // Cleared before the replay, so reportPendingThreshold can start a fresh
                        // run.
                        isSettingThreshold = false;
                        Logger.debug(TAG, "setThreshold:endtime=" + System.currentTimeMillis());
                        // The replay passes this call's isPush flag.
                        reportPendingThreshold(context, isPush);
                    }
                });
    }

    /**
     * 处于低流量模式时，发送开启移动数据的广播以退出低流量模式
     */
    private static void sendOpenMobileDataWithId(Context context, String mobileId) {
        // Acts only when the traffic switch is on and low-traffic mode is active; mobileId travels
        // as an intent extra and may be null.
        if (TrafficFeatureSwitch.isTrafficSwitchOn(context) && LowTrafficStatusController
                .getInstance(context).isLowTrafficEnabled(context)) {
            Logger.debug(TAG, "设置阀值大于当前流量 && 处于低流量模式: 关闭低流量模式");
            Intent intent = new Intent();
            intent.putExtra("mobileId", mobileId);
            intent.setAction(TrafficPushDataHelper.ACTION_OPEN_MOBILE_DATA);
            context.sendBroadcast(intent);
        }
    }

    private static void reportPendingThreshold(Context context, boolean isPush) {
        // The pending flag is cleared first, so on devices without traffic monitoring the queued
        // value is discarded.
        if (hasPendingThreshold) {
            hasPendingThreshold = false;
            if (!FeatureSwitch.isTrafficMonitorSupported()) {
                Logger.info(TAG, "手表机型不支持流量监控 不上报");
                return;
            }
            setThreshold(context, threshold, isPush);
        }
    }

    /**
     * 收到流量达到限额的通知，按当前用量与阈值的关系分别处理；5秒内不重复处理
     */
    public static void dealReceiveTrafficLimit(final Context context) {
        Logger.debug(TAG, "dealReceiveTrafficLimit");
        // Data on/off handling takes priority over limit notices.
        if (isDealingNetworkSwitch) {
            Logger.debug(TAG, "while dealing network switch， don't deal traffic limit!!!");
            return;
        }
        lastReceiveTime = System.currentTimeMillis();
        // Example: a notice 3000 ms after the last handled one is dropped. At 5000 ms or later it
        // is handled unless a read is still running.
        if (lastReceiveTime - lastLimitTime < MIN_INTERVAL_MS || isDealingReceiveLimit) {
            Logger.debug(TAG, "5000ms内不重复处理dealReceiveTrafficLimit");
            return;
        }
        lastLimitTime = lastReceiveTime;
        isDealingReceiveLimit = true;
        Observable.create(new Observable.OnSubscribe<TraTotalDataSize>() {
            @Override
            public void call(Subscriber<? super TraTotalDataSize> subscriber) {
                emitTotalSize(subscriber);
            }

            public void emitTotalSize(Subscriber<? super TraTotalDataSize> subscriber) {
                try {
                    TraTotalDataSize traTotalDataSize = TrafficUtil.getTotalTrafficNow(context);
                    subscriber.onNext(traTotalDataSize);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<TraTotalDataSize>() {
                    @Override
                    public void onNext(TraTotalDataSize traTotalDataSize) {
                        handleTotal(traTotalDataSize);
                    }

                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "dealReceiveTrafficLimit:onCompleted");
                        isDealingReceiveLimit = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG, "dealReceiveTrafficLimit:onError:" + e.getMessage());
                        isDealingReceiveLimit = false;
                    }

                    public void handleTotal(TraTotalDataSize traTotalDataSize) {
                        // A refresh is requested before the bands are checked, whichever band
                        // applies.
                        TrafficHelper.requestRefresh(context);

                        long curMobileSize = traTotalDataSize.getMobileSize();

                        long curMobileSize_MB = curMobileSize / 1024 / 1024;
                        // Bands for threshold 500: below 390 MB counts as an exception, below 490
                        // as a warning, below 510 as reached, and anything higher as over. Every
                        // band except the first clears TrafficServiceImpl.warnPending.
                        int spThreshold = TrafficSettings.getThreshold(context);
                        Logger.debug(TAG, "spThreshold" + spThreshold);

                        //小于阈值的80%再减10MB：异常
                        if (curMobileSize_MB < spThreshold * 0.8 - THRESHOLD_MARGIN_MB) {

                            Logger.debug(TAG, "handlerException：curMobileSize=" + curMobileSize_MB);
                            handleExceptionTraffic(context, curMobileSize, curMobileSize_MB, spThreshold);
                        }
                        //小于阈值减10MB：预警
                        else if (curMobileSize_MB < spThreshold - WARNING_MARGIN_MB) {
                            TrafficServiceImpl.warnPending = false;
                            Logger.debug(TAG, "handlerWarning：curMobileSize=" + curMobileSize_MB);
                            handleWarningTraffic(context, curMobileSize, curMobileSize_MB, spThreshold);
                        }
                        //小于阈值加10MB：达到阈值
                        else if (curMobileSize_MB < spThreshold + THRESHOLD_MARGIN_MB) {
                            TrafficServiceImpl.warnPending = false;
                            Logger.debug(TAG, "handlerThreshold：curMobileSize" + curMobileSize_MB);
                            handleThresholdTraffic(context, curMobileSize, curMobileSize_MB, spThreshold);
                        }
                        //超出阈值
                        else {
                            TrafficServiceImpl.warnPending = false;
                            Logger.debug(TAG, "handlerOver：curMobileSize" + curMobileSize_MB);
                            handleOverTraffic(context, curMobileSize, curMobileSize_MB, spThreshold);
                        }
                        // Cleared here and again in onCompleted, which follows from finally.
                        isDealingReceiveLimit = false;
                    }
                });
    }

    /**
     * Re-arms the trigger at 80% of the threshold, cut to whole MB before scaling: threshold 499
     * gives 399.2, so 399 MB. It then re-sends the cycle day and reloads traffic settings from the
     * server for this watch id.
     */
    private static void handleExceptionTraffic(Context context, long curMobileSize, long curMobileSize_MB, int spThreshold) {
        int size = spThreshold;
        double refreshMobileSize = size * 0.8;

        NetWorkControlUtil.setTrafficThreshold(context, (long) refreshMobileSize * 1024 * 1024);

        int cycleDay = TrafficSettings.resolveCycleDay(context);
        NetWorkControlUtil.setTrafficCycleDay(context, cycleDay);
        Logger.debug(TAG, "type==TrafficHelper.Exception;size==" + refreshMobileSize + ";cycleDay=" + cycleDay);

        NetWorkControlUtil.initTrafficDataFromServer(context, WatchUtil.getWatchId(), false);
    }

    /**
     * Sends a type-2 warning with the threshold in bytes, then moves the trigger past usage.
     * Example: threshold 500 and usage 600 step 500, 600, 700, stopping once 700 minus 20 exceeds
     * 600, so the trigger is 700 MB.
     */
    private static void handleOverTraffic(Context context, long curMobileSize, long curMobileSize_MB, int spThreshold) {
        Logger.debug(TAG, "curMobileSize==" + curMobileSize_MB);

        long thresholdByte = spThreshold * 1024L * 1024L;
        long overByte = curMobileSize - thresholdByte;
        Logger.debug(TAG, "overByte==" + overByte + ",spThreshold" + spThreshold + ",mobileSize" + curMobileSize + ",thresholdByte" + thresholdByte);

        TrafficHelper.sendWarning(context, 2, thresholdByte);
        long deltaThreshold = calcDeltaThreshold(spThreshold, curMobileSize_MB);
        Logger.debug(TAG, "deltaThreshold==" + deltaThreshold);
        NetWorkControlUtil.setTrafficThreshold(context, deltaThreshold);
    }

    /**
     * With limit status 1, saved by setCycleDay when the threshold lay within 1 MB of usage, the
     * status is cleared, a type-2 warning is sent and the trigger moves to usage plus 100 MB (505
     * gives 605). Otherwise a type-1 warning is sent and the trigger is left unchanged.
     */
    private static void handleThresholdTraffic(Context context, long curMobileSize, long curMobileSize_MB, long spThreshold) {
        int limitStatus = TrafficSettings.getLimitStatus(context);
        Logger.debug(TAG, "limitStatus=" + limitStatus);

        if (limitStatus == 1) {
            TrafficSettings.saveLimitStatus(context, 0);

            TrafficHelper.sendWarning(context, 2, spThreshold * 1024 * 1024);
            //下一次提醒阈值设为当前用量再加100MB
            curMobileSize_MB = curMobileSize_MB + 100;
            curMobileSize = curMobileSize_MB * 1024 * 1024;
            NetWorkControlUtil.setTrafficThreshold(context, curMobileSize);
            Logger.debug(TAG, "dealReceiveTrafficLimit:curMobileSizeByte:" + curMobileSize + ", curMobileSize:" + curMobileSize_MB);
            Logger.debug(TAG, "dealReceiveTrafficLimit:curMobileSize:" + curMobileSize_MB);
        } else {
            TrafficHelper.sendWarning(context, 1, spThreshold * 1024 * 1024);
            Logger.debug(TAG, "type==TrafficHelper.THRESHOLD;size==" + curMobileSize_MB);
        }
    }

    private static void handleWarningTraffic(Context context, long curMobileSize, long curMobileSize_MB, int spThreshold) {
        // Moves the trigger to threshold minus 10 MB, for example 490 MB, then sends a type-0
        // warning that carries current usage in bytes rather than the threshold.
        NetWorkControlUtil.setTrafficThreshold(context, (spThreshold - THRESHOLD_MARGIN_MB) * 1024L * 1024L);

        TrafficHelper.sendWarning(context, 0, curMobileSize);
        Logger.debug(TAG, "type==TrafficHelper.WARNING;size==" + (spThreshold - 5) + ",curMobileSize = " + curMobileSize_MB);

    }

    /**
     * Open path: mobileId is passed on to sendMobileIdValue.
     */
    public static void dealReceiveRecoverTraffic(final Context context, final String mobileId) {
        Logger.debug(TAG, "dealReceiveRecoverTraffic");
        dealReceiveSetTraffic(context, true, mobileId);
    }

    /**
     * Close path: no mobileId.
     */
    public static void dealReceiveCloseTraffic(final Context context) {
        Logger.debug(TAG, "dealReceiveCloseTraffic");
        dealReceiveSetTraffic(context, false, null);
    }

    /**
     * 处理移动数据开启/关闭，5秒内不重复处理；处理期间不处理流量限额通知
     */
    private static void dealReceiveSetTraffic(final Context context, final boolean isOpen, final String mobileId) {
        // Uses the same 5000 ms rule as dealReceiveTrafficLimit with its own stamps, shared by
        // open and close, so a close 2 s after an open is dropped.
        currentRecoverTime = System.currentTimeMillis();
        if (currentRecoverTime - lastRecoverTime < MIN_INTERVAL_MS || isRecovering) {
            Logger.debug(TAG, "5000ms内不重复处理dealReceiveSetTraffic");
            return;
        }
        lastRecoverTime = currentRecoverTime;
        isRecovering = true;

        // Blocks limit handling until onCompleted, onError or handleTotal clears it.
        isDealingNetworkSwitch = true;

        Observable.create(new Observable.OnSubscribe<TraTotalDataSize>() {
            @Override
            public void call(Subscriber<? super TraTotalDataSize> subscriber) {
                emitTotalSize(subscriber);
            }

            public void emitTotalSize(Subscriber<? super TraTotalDataSize> subscriber) {
                try {
                    TraTotalDataSize traTotalDataSize = TrafficUtil.getTotalTrafficNow(context);
                    subscriber.onNext(traTotalDataSize);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<TraTotalDataSize>() {
                    @Override
                    public void onNext(TraTotalDataSize traTotalDataSize) {
                        handleTotal(traTotalDataSize);
                    }

                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "dealReceiveSetTraffic:onCompleted");
                        isDealingNetworkSwitch = false;
                        Logger.debug(TAG, "end dealing " + (isOpen ? "open" : "close") + " network brocastreceiver!!!");
                        isRecovering = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG, "dealReceiveSetTraffic:onError:" + e.getMessage());
                        isDealingNetworkSwitch = false;
                        Logger.debug(TAG, "end dealing " + (isOpen ? "open" : "close") + " network brocastreceiver!!!");
                        isRecovering = false;
                    }

                    public void handleTotal(TraTotalDataSize traTotalDataSize) {
                        long curMobileSize = traTotalDataSize.getMobileSize();
                        long curMobileSize_MB = curMobileSize / 1024 / 1024;
                        int spThreshold = TrafficSettings.getThreshold(context);
                        Logger.debug(TAG, "dealReceiveSetTraffic:curMobileSize==" + curMobileSize_MB
                                + ",threshold==" + spThreshold);
                        // A close with usage under threshold minus 10 returns without re-applying
                        // the threshold; the busy flags are then cleared by onCompleted.
                        if (!isOpen && curMobileSize_MB < spThreshold - THRESHOLD_MARGIN_MB) {
                            Logger.debug(TAG, "异常情况不做处理：curMobileSize=" + curMobileSize_MB);
                            return;
                        }
                        // When reopening at or above threshold minus 10 with the first data-out
                        // upload flag false, the init upload flag is saved as true.
                        if (isOpen && curMobileSize_MB >= spThreshold - THRESHOLD_MARGIN_MB &&
                                !TrafficSettings.isDataOutFirstUpload(context)) {
                            TrafficSettings.saveInitDataOutUpload(context, true);
                        }

                        long deltaThreshold = calcDeltaThreshold(spThreshold, curMobileSize_MB);
                        // Re-runs setThreshold locally without a push, which picks the next
                        // trigger from current usage. If a threshold run is busy, this call is
                        // queued, or dropped when it matches the latest requested value.
                        setThreshold(context, spThreshold, false);
                        Logger.debug(TAG, "deltaThreshold:" + deltaThreshold);
                        if (isOpen) {
                            // Opening near the threshold reports value 1 with mobileId; closing
                            // with the traffic switch off reports 0.
                            if (isOpen && curMobileSize_MB >= spThreshold - THRESHOLD_MARGIN_MB) {
                                TrafficHelper.sendMobileIdValue(context, 1, mobileId);
                            }
                        } else if (!TrafficFeatureSwitch.isTrafficSwitchOn(context)) {
                            TrafficHelper.sendValue(context, 0);
                        }

                        isDealingNetworkSwitch = false;
                        Logger.debug(TAG, "end dealing " + (isOpen ? "open" : "close") + " network brocastreceiver!!!");
                        isRecovering = false;
                    }
                });
    }

    /**
     * 亮屏时记录当天设备流量、检查月结日，并安排一次流量上传
     */
    @Override
    public void screenOn() {
        // Runs the daily record, the cycle-day check and the upload scheduling in that order
        // inside one posted task.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                recordDailyTraffic(appContext);
                checkCycleDayOnScreenOn();
                scheduleUploadTraffic();
            }
        });
    }

    private void checkCycleDayOnScreenOn() {
        checkCycleDay(appContext);
    }

    /**
     * 今天还未上传过时，在随机延迟（300~1799秒）后请求一次上传
     */
    private void scheduleUploadTraffic() {
        // Today's key from TrafficDataStore is compared with the saved push day.
        String nowDay = TrafficDataStore.getUploadDay();

        Random random = new Random();

        lastUploadDay = TrafficSettings.getPushDay(appContext);

        if (lastUploadDay.equals(nowDay)) {
            Logger.debug(TAG, "今天已经上传过，不再主动上传");
            return;
        }
        lastUploadDay = nowDay;
        // The day is saved before the post, so it counts as done even if the process ends before
        // the delay runs.
        TrafficSettings.savePushDay(appContext, lastUploadDay);

        // nextInt(1500) yields 0..1499; for example 100 gives 400 s, or 400000 ms.
        long delayMillis = (300 + random.nextInt(1500)) * 1000L;

        handler.postDelayed(sendTrafficRunnable, delayMillis);
    }

    @Override
    public void screenOff() {
        // do nothing
    }

    @Override
    public void lockOn() {
        // do nothing
    }

    @Override
    public void lockOff() {
        // do nothing
    }

    /**
     * 每天只记录一次设备流量，延迟后执行
     */
    public void recordDailyTraffic(Context context) {
        // Today's local date as yyyyMMdd, compared with the static lastRecordDay.
        String dataTime = DateUtil4.formatDate("yyyyMMdd", System.currentTimeMillis());
        if (dataTime.equals(lastRecordDay)) {
            Logger.warning("ScreenReceiver", "the device traffic info of today:" + dataTime + " was recorded");
            return;
        }

        // The day is stamped right after posting, so further screen-ons that day post nothing,
        // even before the 15 minutes pass.
        handler.postDelayed(updateTraDataRunnable, UPDATE_DELAY_MS);
        lastRecordDay = dataTime;
    }

    /**
     * 从流量库内获取设备流量和每个应用程序的流量数据，并进行记录
     */
    private void uploadTraData(final Context context) {
        // Reading and reporting both happen inside the task handed to RxUtils.runOnMain.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                TraTotalDataSize traTotalDataSize = new TraTotalDataSize();
                try {
                    // If the read fails, the empty TraTotalDataSize created above is reported
                    // instead.
                    traTotalDataSize = TrafficUtil.getTotalTraffic(context);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                Logger.info("ScreenReceiver", "TrafficPushDataHelper====" + traTotalDataSize);
                uploadDeviceTraffic(traTotalDataSize);

                // Sends one event per app entry; a null or empty list only logs an error after the
                // device row is sent.
                if (traTotalDataSize.getTraAppDataSizes() != null
                        && traTotalDataSize.getTraAppDataSizes().size() != 0) {
                    for (int i = 0; i < traTotalDataSize.getTraAppDataSizes().size(); i++) {
                        TraAppDataSize appDataSize = traTotalDataSize.getTraAppDataSizes().get(i);
                        uploadAppTraffic(appDataSize);
                    }
                } else {
                    Logger.error(TAG,
                            "updateTraData#run: traTotalDataSize.getTraAppDataSizes() error. traAppDataSizes: "
                                    + traTotalDataSize.getTraAppDataSizes());
                }
            }
        });
    }


    /**
     * 设备总流量数据上报
     */
    private void uploadDeviceTraffic(TraTotalDataSize traTotalDataSize) {
        // Device totals go out under the same event name as per-app rows, marked by packName
        // "device total" and uid "0"; all sizes are sent as decimal strings.
        HashMap<String, String> map = new HashMap<>();
        String appWifiTotalSize = traTotalDataSize.getWifiSize() + "";
        String appMobileTotalsize = traTotalDataSize.getMobileSize() + "";
        String appTotalSize = traTotalDataSize.getTotalSize() + "";
        String appWifiRxSize = traTotalDataSize.getWifiRxSize() + "";
        String appWifiTxSize = traTotalDataSize.getWifiTxSize() + "";
        String appMobileRxSize = traTotalDataSize.getMobileRxSize() + "";
        String appMobileTxSize = traTotalDataSize.getMobileTxSize() + "";
        String packName = "device total";
        String uid = "0";
        map.put("appWifiTotalSize", appWifiTotalSize);
        map.put("appMobileTotalSize", appMobileTotalsize);
        map.put("appTotalSize", appTotalSize);
        map.put("appWifiRxSize", appWifiRxSize);
        map.put("appWifiTxSize", appWifiTxSize);
        map.put("appMobileRxSize", appMobileRxSize);
        map.put("appMobileTxSize", appMobileTxSize);
        map.put("packName", packName);
        map.put("uid", uid);
        BehaviorUtil.onEvent(appContext, "NEW_WATCH_DEVICE_TRAFFIC_INFO", map);
    }

    /**
     * 每个应用程序的流量值上报
     */
    private void uploadAppTraffic(TraAppDataSize traAppDataSize) {
        // Sends one event per app, keyed by its package name and uid with the same field names as
        // the device row.
        HashMap<String, String> map = new HashMap<>();
        String appWifiTotalSize = traAppDataSize.getAppWifiTotalSize() + "";
        String appMobileTotalsize = traAppDataSize.getAppMobileTotalsize() + "";
        String appTotalSize = traAppDataSize.getAppTotalSize() + "";
        String appWifiRxSize = traAppDataSize.getAppWifiRxSize() + "";
        String appWifiTxSize = traAppDataSize.getAppWifiTxSize() + "";
        String appMobileRxSize = traAppDataSize.getAppMobileRxSize() + "";
        String appMobileTxSize = traAppDataSize.getAppMobileTxSize() + "";
        String packName = traAppDataSize.getPackName();
        String uid = traAppDataSize.getUid() + "";
        map.put("appWifiTotalSize", appWifiTotalSize);
        map.put("appMobileTotalSize", appMobileTotalsize);
        map.put("appTotalSize", appTotalSize);
        map.put("appWifiRxSize", appWifiRxSize);
        map.put("appWifiTxSize", appWifiTxSize);
        map.put("appMobileRxSize", appMobileRxSize);
        map.put("appMobileTxSize", appMobileTxSize);
        map.put("packName", packName);
        map.put("uid", uid);
        BehaviorUtil.onEvent(appContext, "NEW_WATCH_DEVICE_TRAFFIC_INFO", map);
    }

    /**
     * 从阈值开始每次增加100MB，直到比当前用量多出20MB以上，返回字节数
     */
    private static long calcDeltaThreshold(int threshold, long curMobileSize_MB) {
        // Example: threshold 500 and usage 495 MB give 480 ≤ 495, so 600; then 580 > 495, so 600
        // MB is returned in bytes. The result is never below the threshold; the loop does not run
        // when usage is under threshold minus 20.
        long deltaThreshold = threshold;

        while (deltaThreshold - THRESHOLD_MARGIN_MB * 2 <= curMobileSize_MB) {
            deltaThreshold += 100;
        }

        deltaThreshold = deltaThreshold * 1024 * 1024;
        return deltaThreshold;
    }

    /**
     * 从阈值开始每次增加100MB，直到比当前用量多出10MB以上，返回字节数
     */
    private static long calcSafeThreshold(int threshold, long curMobileSize_MB) {
        // Example: threshold 500 and usage 495 give 490 ≤ 495, so 600 MB is returned. Usage 480
        // leaves 500 MB unchanged because 490 > 480.
        long deltaThreshold = threshold;
        while (deltaThreshold - THRESHOLD_MARGIN_MB <= curMobileSize_MB) {
            deltaThreshold += 100;
        }
        deltaThreshold = deltaThreshold * 1024 * 1024;
        return deltaThreshold;
    }
}
