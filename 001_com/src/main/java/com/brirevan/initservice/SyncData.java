/*
 * Starts the watch's data sync by starting InitAppInfoService, triggered from boot, screen touch
 * or network changes. During the MORNING_PEAK window, launcher delays the start with an
 * elapsed-time alarm; at other times it syncs at once. Each direct sync goes through
 * syncWatchData, which hands a closure to DelayTaskAspect's around advice, and doSyncWatchData
 * runs only when that advice proceeds. doSyncWatchData checks CTA permission, cancels the pending
 * init alarm and starts the service. Static flags hold shared state: trySync marks a started
 * attempt, while syncCompleted and syncSuccess are set from outside through their setters.
 */
package com.brirevan.initservice;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.brirevan.i3launcher.CtaPermissions;
import com.brirevan.i3launcher.DelayTaskAspect;
import com.brirevan.i3launcher.ScreenUtil;
import com.brirevan.initservice.behavior.BehaviorEvent;
import com.brirevan.initservice.serve.impl.SimServiceImpl;
import com.brirevan.initservice.service.InitAppInfoService;
import com.brirevan.initservice.system.SystemAlarm;
import com.brirevan.initservice.system.TimeUtil;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.system.NetworkUtils;

import java.util.Random;

import static com.brirevan.i3launcher.Logger.debug;
import static com.brirevan.i3launcher.Logger.info;

public class SyncData {
    private static final String TAG = "SyncData";
    /**
     * 上传流量时间间隔
     */
    private final static int UPLOAD_TRAFFIC_DELAY_TIME = 2 * 60 * 1000;

    /**
     * 上次上传流量时间
     */
    private final static String LAST_UPTRAFFIC__TIME = "TrafficUpTime";

    /**
     * This class only ever sets it to true. Once it is set, the touch and launcher paths do
     * nothing, and only responseNetStatusChange can start again, after syncCompleted.
     */
    private static boolean trySync = false;
    private static boolean syncSuccess = false;
    private static boolean syncCompleted = false;

    private static final int INIT_TYPE_RANDOM = 1;
    private static final int INIT_TYPE_TOUCH = 2;
    private static final int INIT_TYPE_NETWORK_CHANGE = 3;

    private static final String MORNING_PEAK_START_TIME = "05:50";
    private static final String MORNING_PEAK_END_TIME = "06:40";

    /**
     * Static join point describing syncWatchData. It is built once in the static initializer and
     * used for each JoinPoint made in syncWatchData.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SyncData.java", SyncData.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2a", "syncWatchData", "com.brirevan.initservice.SyncData",
                        "android.content.Context:int", "context:initType", "", "void"), 157);
    }

    /**
     * 开机
     */
    public static void launcher(Context context) {
        if (checkCurrentTimeIsMorningPeak()) {
            Random r = new Random();
            //随机延迟
            int delay = r.nextInt(30 * 60) * 1000 + 3 * 60 * 1000;
            // The alarm uses elapsedRealtime, so the target does not move when the wall-clock time
            // is changed.
            long launcherTime = SystemClock.elapsedRealtime() + delay;
            info(TAG, "当前是早高峰时间");
            info(TAG, "launcher setExactAlarm launcherTime:" + launcherTime);
            SystemAlarm.setExactAlarmElapsed(context, getInitIntent(context, INIT_TYPE_RANDOM),
                    launcherTime);
        } else {
            info(TAG, "当前非早高峰时间，立即请求");
            launcherSync(context);
        }
    }

    private static boolean checkCurrentTimeIsMorningPeak() {
        return TimeUtil.isEffectTime(MORNING_PEAK_START_TIME, MORNING_PEAK_END_TIME);
    }

    /**
     * Each call also records a behavior event for initType. The action and request code are fixed,
     * so every call matches the same PendingIntent with its extras updated. That is what lets
     * doSyncWatchData cancel the alarm launcher set.
     */
    private static PendingIntent getInitIntent(Context context, int initType) {
        //行为统计
        BehaviorEvent.initBehavior(context, initType);
        Intent intent = new Intent("com.brirevan.initservice.action.INIT_SERVICE");
        intent.putExtra("type", "initService");
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /***
     * 触摸手表
     *
     * 触摸手表时同步服务端消息。
     */
    public static void touchWatchSync(Context context) {
        // Checked here as well as in trySyncWatchData, so a touch after an attempt returns before
        // anything is logged.
        if (trySync) {
            return;
        }
        info(TAG, "touchFirst");
        trySyncWatchData(context, INIT_TYPE_TOUCH);
    }

    public static void launcherSync(Context context) {
        trySyncWatchData(context, INIT_TYPE_RANDOM);
    }

    /**
     * 尝试去请求下载内容
     */
    private static void trySyncWatchData(Context context, int initType) {
        info(TAG, "trySyncWatchData type:" + initType);
        if (syncSuccess) {
            return;
        }
        if (trySync) {
            return;
        }

        // trySync is set only when there is a network. Offline, the call may only run the SIM
        // check, so a later touch or network change can still try.
        if (NetworkUtils.isNetworkConnected(context)) {
            trySync = true;
            syncWatchData(context, initType);
        } else {
            checkSim(context);
        }
    }


    /**
     * 初始化手表数据，实际执行交由切面处理
     */
    private static synchronized void syncWatchData(Context context, int initType) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, null, null, context,
                    Conversions.intObject(initType));
            DelayTaskAspect aspect = DelayTaskAspect.getInstance();
            Object[] args = {context, Conversions.intObject(initType), joinPoint};
            aspect.aroundSyncWatchData(new SyncData$AjcClosure1(args).linkClosureAndJoinPoint(65536));
        } catch (Throwable undeclared$) {
            // rethrow$ lets any Throwable from the advice, checked ones included, leave this
            // method without being wrapped.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Runs only while the SIM check is incomplete, and at most once per UPLOAD_TRAFFIC_DELAY_TIME
     * of 2 minutes, using the time saved in SharedManager. If the last run was 90 s ago, it skips.
     * If it was 150 s ago, it saves the current time and calls changePhoneNumber(false).
     */
    private static void checkSim(Context context) {
        if (SimServiceImpl.isCheckSimCompleted()) {
            return;
        }
        long time = System.currentTimeMillis();
        long upTime =
                SharedManager.getInstance(context).getLong(LAST_UPTRAFFIC__TIME, 0);

        if (time - upTime > UPLOAD_TRAFFIC_DELAY_TIME) {
            SharedManager.getInstance(context).saveLong(LAST_UPTRAFFIC__TIME,
                    time);
            debug(TAG, "come into touchWatch for changing simcard");
            new SimServiceImpl(context).changePhoneNumber(false);
        }
    }

    /**
     * 响应状态改变
     */
    public static void responseNetStatusChange(Context context, boolean isNetworkConnectChanged,
                                               boolean isNetworkConnected) {
        if (isNetworkConnectChanged || isNetworkConnected) {
            if (syncSuccess) {
                return;
            }
            // Runs if no sync started yet, or the started one has completed. It is skipped while
            // one is in flight, and this path also sets trySync.
            if (trySync && syncCompleted || !trySync) {
                // 亮屏时才触发
                if (ScreenUtil.isScreenInteractive(context)) {
                    trySync = true;
                    // Unlike trySyncWatchData, this path has no network check and goes straight to
                    // syncWatchData.
                    syncWatchData(context, INIT_TYPE_NETWORK_CHANGE);
                }
            }
        }
    }

    public static void setSyncSuccess(boolean syncSuccess) {
        SyncData.syncSuccess = syncSuccess;
    }

    public static boolean isSyncSuccess() {
        return syncSuccess;
    }

    /**
     * 请求成功 or 失败 都可以认为结束
     */
    public static void setSyncCompleted(boolean syncCompleted) {
        info(TAG, "setSyncCompleted:" + syncCompleted);
        SyncData.syncCompleted = syncCompleted;
    }

    public static boolean isSyncCompleted() {
        return syncCompleted;
    }

    static final void doSyncWatchData(Context context, int initType, JoinPoint joinPoint) {
        // Without the permission nothing is started, and the caller has already set trySync.
        if (!CtaPermissions.isCtaPermission()) {
            return;
        }
        debug(TAG, "开始同步账户数据 initType:" + initType);
        //同步手表数据
        SystemAlarm.cancelAlarm(context, getInitIntent(context, initType));
        Intent initService = new Intent(context, InitAppInfoService.class);
        context.startService(initService);
    }

    // 将受检异常原样抛出
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown on unchanged.
        throw (T) thrown;
    }
}
