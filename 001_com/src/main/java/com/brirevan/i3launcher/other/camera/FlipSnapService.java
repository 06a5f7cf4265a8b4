/*
 * Watches a hall sensor and a set of broadcasts to run a quick-snapshot camera flow. When the hall
 * reports opening, snapshot mode is on and the camera is not blocked, it samples the accelerometer
 * to record a starting pose, which bound clients compare against through
 * SnapShotBinder.isCanSnapShot. A show broadcast marks the snapshot as received and shows the
 * SnapshotWindowManager window. Hall closing, charging and interrupting events such as calls,
 * alarms or class mode all go to dealHallClosed, which resets the shared state and then either
 * hides the window or polls for the camera activity and force-stops its package. One main-thread
 * Handler caps sensor use at 5 s and the wait for a hide broadcast at 10 s.
 */
package com.brirevan.i3launcher.other.camera;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.brirevan.i3launcher.AntiAddictionService;
import com.brirevan.i3launcher.DatabaseDao;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.FeatureSwitch;
import com.brirevan.i3launcher.FunSwitchManager;
import com.brirevan.i3launcher.HallStatusChecker;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import com.brirevan.i3launcher.OtsCompatStub;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.SnapshotWindowManager;
import com.brirevan.i3launcher.StartCameraAppEvent;
import rx.Subscriber;
import com.brirevan.i3launcher.HttpSubscriber;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.i3launcher.UnlockControllerProvider;
import com.brirevan.i3launcher.WatermarkDrawUtils;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ultraframework.app.ActivityManagerEx;
import com.brirevan.ultraframework.hall.HallManagerEx;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.ultraframework.os.UEventObserverEx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The hall observer, the broadcast receiver, the EventBus subscriber, the sensor listener and the
 * binder all share the angle and flag fields below, and the rx poller reads them too. Any new
 * entry point must keep the reset rules in resetSnapState.
 */
public class FlipSnapService extends Service {

    private static final String TAG = "FlipSnapService";
    public static final String ACTION_HIDE_SNAP_SHOT =
            "com.brirevan.i3launcher.other.camera.FlipSnapService.HIDE_SNAP_SHOT";
    public static final String ACTION_POWER_KEY_BROADCAST = "com.brirevan.i3launcher.module.powerkey.event.broadcast";
    public static final String ACTION_POWER_SAVE_CHANGE = "xtc.setting.action.POWER_SAVE_CHANGE";
    public static final String ACTION_SNAP_SHOT_SHOW = "com.brirevan.i3launcher.action.SNAP_SHOT_SHOW";
    private static final String HALL_SNAPSHOT_LOG_PROPERTY = "persist.sys.hall.snapshot.log";
    public static final String CAMERA_ACTIVITY_CLASS = "com.brirevan.camera.CameraActivity";
    private static final String HOME_ACTIVITY_CLASS = "com.brirevan.i3launcher.module.home.view.activity.HomeActivity";
    /**
     * Holds the default accelerometer, despite the comments and log text that call it a rotation
     * sensor. It stays null when no SensorManager is available.
     */
    private Sensor rotationSensor; //加速度传感器
    private SensorManager sensorManager;
    /**
     * Used in isCanSnapShot both as the limit on the absolute x value and as the limit on the
     * change of y and z from the hall-open baseline. All of these are sensor values multiplied by
     * 10.
     */
    private static final int SNAP_ANGLE_LIMIT = 50; //快拍角度的限制值
    /**
     * z轴为正时，首次y轴值的补偿上限
     */
    private static final int Y_COMPENSATION_LIMIT = 20;

    /**
     * 当前加速度x轴、y轴、z轴的角度值
     */
    private int currentPitchXAngle = Integer.MIN_VALUE;
    /**
     * These fields hold the latest sample; they are never reset, so a new hall open can briefly
     * see values from the previous session until the first new sample arrives.
     */
    private int currentPitchYAngle = Integer.MIN_VALUE;
    private int currentPitchZAngle = Integer.MIN_VALUE;

    /**
     * Integer.MIN_VALUE in hallOpenPitchYAngle means no baseline yet. The sensor listener captures
     * all three baseline values on the first sample after resetPitchAngles.
     */
    private int hallOpenPitchYAngle = Integer.MIN_VALUE;//hall翻起时的y轴、x轴、z轴角度
    private int hallOpenPitchXAngle = Integer.MIN_VALUE;
    private int hallOpenPitchZAngle = Integer.MIN_VALUE;
    private static final int PITCH_DELTA_LIMIT = 50;//相对于hall刚开始的角度，y轴角度差的阈值

    /**
     * True from hall opening until resetSnapState. It is volatile because the stopCameraApp poller
     * reads it on an rx computation thread to notice that the hall was opened again.
     */
    private volatile boolean hallOpenAnimation = false;
    private boolean debugLogEnabled = false;
    private boolean watchLoss = false;
    /**
     * Set when the hide broadcast arrives and cleared on each new hall open. hideTimeoutRunnable
     * checks it so that it does not hide a second time.
     */
    private volatile boolean hideReceived = false;
    private static final String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";
    private static final String ACTION_POWER_CONNECTED = "android.intent.action.ACTION_POWER_CONNECTED";
    private static final String ACTION_VIDEOCHAT_CALL_IN = "com.brirevan.videochat.callin";
    private static final String ACTION_CLASS = "com.brirevan.setting.action.CLASS.ACTION";
    private static final String ACTION_VIDEOCHAT_START = "com.brirevan.videochat.start";
    private static final String ACTION_RING_START = "com.brirevan.workplan.ring.start";
    private static final String ACTION_ALARM_VIEW_SHOWING = "com.brirevan.alarmclock.action.ALARM_VIEW_SHOWING";
    private DatabaseDao<DbApp> dbHelper;
    /**
     * Filter for the first DbApp row whose funSwitchPackageName and packageName match the camera
     * entries. It is built once in onCreate and reused by isFunctionDisabled.
     */
    private Map<String, Object> queryParams;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "FlipSnapService onCreate");
        // Read only once, at creation, so changing the log property takes effect only after the
        // service is recreated.
        debugLogEnabled = SystemProperties.getBoolean(HALL_SNAPSHOT_LOG_PROPERTY, false);
        sensorManager = (SensorManager) getApplicationContext().getSystemService(
                Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // 获取加速度传感器
            rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // The DAO and the query map must exist before the hall observer and the receiver are
        // registered, since both can call isFunctionDisabled as soon as an event arrives.
        dbHelper = new DatabaseDao<>(this, DbApp.class, "i3launcher.db");
        queryParams = new HashMap<>();
        queryParams.put("funSwitchPackageName", CAMERA_ACTIVITY_CLASS);
        queryParams.put("packageName", "com.brirevan.camera.app");
        registerHallEventObserver();
        registerActionReceiver();
        EventBus.getDefault().register(this);
    }

    /**
     * Runs WatermarkDrawUtils.dealDrawWatermark once on the rx io scheduler, and only when the
     * watermark feature switch is on. The Boolean it returns is only logged, and errors are logged
     * too, so a failure never stops the snapshot flow.
     */
    private void initWatermark() {
        Logger.debug(TAG, "initWatermark: ");
        if (!FeatureSwitch.isWatermarkEnabled()) {
            return;
        }
        Observable
                .just("")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return WatermarkDrawUtils
                                .dealDrawWatermark(FlipSnapService.this);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean showWatermark) {
                        Logger.debug(TAG, "initWatermark onNext: 绘制 " + showWatermark);
                    }

                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "initWatermark onCompleted");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.error(TAG, "initWatermark onError: ", throwable);
                    }
                });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the same SnapShotBinder instance to every client. Its isCanSnapShot reads the
        // live angle fields of this service.
        return snapShotBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "FlipSnapService onDestroy");
        // Teardown undoes each registration made in onCreate. unregisterSensor runs before
        // sensorManager is nulled, because it returns early once the manager is null.
        unregisterSensor();
        stopHallObserving();
        unregisterActionReceiver();
        EventBus.getDefault().unregister(this);
        sensorManager = null;
        rotationSensor = null;
        // Dropping every pending callback stops the delayed sensor unregister, the hide timeout
        // and any delayed hide from firing after destruction.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 注册加速度传感器
     */
    private void registerSensor() {
        if (sensorManager == null) {
            return;
        }
        Logger.debug(TAG, "注册加速度传感器");
        // Samples at the fastest rate, and only for a limited time. The runnable posted next
        // unregisters after 5 s even if no hall-close event arrives.
        sensorManager.registerListener(sensorListener, rotationSensor,
                SensorManager.SENSOR_DELAY_FASTEST);
        mainHandler.postDelayed(unregisterSensorRunnable, 5 * 1000);
    }

    /**
     * 反注册加速度传感器
     */
    private void unregisterSensor() {
        if (sensorManager == null) {
            return;
        }
        Logger.debug(TAG, "unregister listener Sensor.TYPE_ROTATION_VECTOR");
        // Removes the pending 5 s runnable first, so that a later registerSensor does not get cut
        // short by a timer left over from an earlier one.
        mainHandler.removeCallbacks(unregisterSensorRunnable);
        sensorManager.unregisterListener(sensorListener);
    }

    /**
     * 注册hall事件监听
     */
    private void registerHallEventObserver() {
        // Observes nothing when HallManagerEx returns an empty path, so on such devices only the
        // broadcasts can drive the flow.
        String hallEventMatch = HallManagerEx.getUEventPath();
        Logger.debug(TAG, "registerHallEventReceiver: hallEventMatch: " + hallEventMatch);
        if (!TextUtils.isEmpty(hallEventMatch)) {
            hallEventObserver.startObserving(hallEventMatch);
        }
    }

    /**
     * 注册系统广播
     */
    private void registerActionReceiver() {
        // Every action here except hide, power key and show ends in dealHallClosed. Each one added
        // must also be handled in actionReceiver, or the broadcast is ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_POWER_CONNECTED);
        filter.addAction(ACTION_HIDE_SNAP_SHOT);
        filter.addAction("com.brirevan.setting.WATCH.LOSS");
        filter.addAction("com.brirevan.videochat.callin");
        filter.addAction(ACTION_PHONE_STATE);
        filter.addAction(ACTION_POWER_KEY_BROADCAST);
        filter.addAction(ACTION_POWER_SAVE_CHANGE);
        filter.addAction(ACTION_SNAP_SHOT_SHOW);
        filter.addAction(ACTION_VIDEOCHAT_START);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(ACTION_RING_START);
        filter.addAction(ACTION_ALARM_VIEW_SHOWING);
        filter.addAction(ACTION_CLASS);
        registerReceiver(actionReceiver, filter);
    }

    private void unregisterActionReceiver() {
        unregisterReceiver(actionReceiver);
    }

    private void stopHallObserving() {
        hallEventObserver.stopObserving();
    }

    /**
     * 重置角度
     */
    private void resetPitchAngles() {
        hallOpenPitchYAngle = Integer.MIN_VALUE;
        hallOpenPitchXAngle = Integer.MIN_VALUE;
        hallOpenPitchZAngle = Integer.MIN_VALUE;
    }

    /**
     * Clears the flags and the baseline but leaves the sensor registered; callers call
     * unregisterSensor themselves. It also cancels only the 10 s hide timeout, not other Handler
     * callbacks.
     */
    private void resetSnapState() {
        hallOpenAnimation = false;
        receiveSnapShot = false;
        resetPitchAngles();
        mainHandler.removeCallbacks(hideTimeoutRunnable);
    }

    /**
     * a）家长平台将“拍照”或“相机”功能开启时：根据时间控制规则判断是否允许使用相机功能，不允许则toast提示；
     * b）家长平台将“拍照”或“相机”功能关闭时：toast禁用提示“应用被管理员禁止”；
     */
    private boolean isFunctionDisabled(Context context) {
        // Decision order: with no matching row, only the anti-addiction policy counts. A row with
        // isOpen explicitly false shows the "forbidden by parents" toast and blocks, and a null
        // isOpen falls through. After that the policy check blocks, and finally FunSwitchManager
        // decides whether the current time is in a disabled period.
        DbApp funSwitch = dbHelper.queryForFirst(queryParams);
        if (funSwitch == null) {
            return isCameraDisabledByPolicy(context);
        }
        if (funSwitch.getIsOpen() != null && !funSwitch.getIsOpen()) {
            Logger.info(TAG, "相机功能开关禁用中");
            ToastUtil.show(context, context.getString(R.string.string_app_forbidden_by_parents));
            return true;
        }
        if (isCameraDisabledByPolicy(context)) {
            return true;
        }
        // The switch key is funSwitchPackageName when it is non-empty and packageName otherwise.
        // The same fallback is used for the popup below, so the two lookups stay consistent.
        boolean isDisabledPeriod =
                SingletonRegistry.get(FunSwitchManager.class).updateFunSwitch(
                        !TextUtils.isEmpty(funSwitch.getFunSwitchPackageName()) ? funSwitch
                                .getFunSwitchPackageName() : funSwitch.getPackageName(),
                        funSwitch.getName(), true);
        Logger.info(TAG, "isDisabledPeriod = " + isDisabledPeriod);
        if (isDisabledPeriod) {
            // The popup is built in the background while the method returns true at once, so the
            // caller aborts the snapshot without waiting for the popup.
            RxUtils.runInBackground(() -> {
                PopWindowManager.getInstance(context).showDisabledForbidPeriod(funSwitch.getName(),
                        !TextUtils.isEmpty(funSwitch.getFunSwitchPackageName()) ?
                                funSwitch.getFunSwitchPackageName() :
                                funSwitch.getPackageName(), SingletonRegistry.get(
                                FunSwitchManager.class).getFunSwitchValue(
                                !TextUtils.isEmpty(funSwitch.getFunSwitchPackageName()) ?
                                        funSwitch.getFunSwitchPackageName() :
                                        funSwitch.getPackageName()));
            });
        }
        return isDisabledPeriod;
    }

    /**
     * The trailing true is passed straight to checkLimit for the camera package and
     * CameraActivity; a true result blocks the snapshot without a toast from this class.
     */
    private boolean isCameraDisabledByPolicy(Context context) {
        // 判断相机是否被禁用
        return SingletonRegistry.get(AntiAddictionService.class)
                .checkLimit("com.brirevan.camera.app", "CameraActivity", true);
    }

    /**
     * hall事件监听
     */
    public UEventObserverEx hallEventObserver = new UEventObserverEx() {
        @Override
        public void onUEvent(UEventObserverEx.UEventEx event) {
            // HALL_MSG carries the hall state: KEY_HIGH means closed and KEY_LOW means flipped
            // open. Any other value, including a missing key, is ignored.
            final String hallState = event.get(HALL_MSG_KEY, null);
            Logger.debug(TAG, "收到hall变化消息:" + hallState);
            if (KEY_HIGH.equals(hallState)) {
                // hall闭合
                dealHallClosed();
            } else if (KEY_LOW.equals(hallState)) {
                // hall翻起
                Logger.debug(TAG, "收到hall传感器事件，翻起托板");
                // The snapshot-mode property is read again on every hall open, so toggling it
                // takes effect without restarting the service.
                if (!isSnapShotMode()) {
                    return;
                }
                if (isFunctionDisabled(FlipSnapService.this)) {
                    Logger.info(TAG, "功能禁用中，不启动快拍");
                    return;
                }
                OtsCompatStub.onStart();
                OtsCompatStub.onPause();
                // Opening only arms the sensor and the flags. The window itself is shown later,
                // when the SNAP_SHOT_SHOW broadcast arrives.
                startHallOpenAnimation();
            }

        }
    };
    private static final String KEY_LOW = "KEY_LOW";
    private static final String KEY_HIGH = "KEY_HIGH";
    private static final String HALL_MSG_KEY = "HALL_MSG";
    /**
     * Static, so it is shared by every instance of the service. It is set only by the show
     * broadcast and cleared by resetSnapState.
     */
    private static volatile boolean receiveSnapShot = false;// 是否接收到快拍界面弹出的广播
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug(TAG, "action = " + action);
            if (ACTION_POWER_CONNECTED.equals(action)) { // 插电
                Logger.debug(TAG, "power connect");
                dealHallClosed();
            } else if (ACTION_HIDE_SNAP_SHOT.equals(action)) { // 隐藏快拍
                // Setting hideReceived before hiding stops a 10 s timeout that is already queued
                // from hiding again on its own.
                hideReceived = true;
                hideSnapShotView(true);
            } else if ("com.brirevan.setting.WATCH.LOSS".equals(action)) {
                // Stores the STATE extra of the watch-loss broadcast, defaulting to false, and
                // then ends any snapshot in progress. The stored value is not read anywhere else
                // in this class.
                watchLoss = intent.getBooleanExtra("com.brirevan.setting.extra.STATE", false);
                dealHallClosed();
            } else if (ACTION_VIDEOCHAT_CALL_IN.equals(action)
                    || ACTION_PHONE_STATE.equals(action)
                    || ACTION_POWER_SAVE_CHANGE.equals(action)
                    || Intent.ACTION_NEW_OUTGOING_CALL.equals(action)
                    || ACTION_VIDEOCHAT_START.equals(action)
                    || ACTION_RING_START.equals(action)
                    || ACTION_ALARM_VIEW_SHOWING.equals(action)
                    || ACTION_CLASS.equals(action)
            ) { // 来电、视频通话、拨号、省电模式切换、定时任务响铃、闹钟、课堂模式时关闭快拍
                dealHallClosed();
            } else if (ACTION_POWER_KEY_BROADCAST.equals(action)) { // 关闭快拍
                if (FeatureSwitch.isPowerKeyCloseEnabled()) {
                    dealHallClosed();
                }
            } else if (ACTION_SNAP_SHOT_SHOW.equals(action)) {
                // When a hall-open sequence is running, OtsCompatStub.onStopWithTag is called with
                // this tag; otherwise only a zero-duration line is logged under OTS_Compat.
                if (hallOpenAnimation) {
                    OtsCompatStub.onStopWithTag("接收到启动快拍广播");
                } else {
                    Logger.debug("OTS_Compat", "接收到启动快拍广播此次耗时 [0] ms");
                }
                // The show request is checked again against the live hall state and the function
                // switches, because the broadcast can arrive after the hall has closed or the
                // rules have changed.
                if (!HallStatusChecker.isHallOpen()) {
                    Logger.debug(TAG, "hall传感器为关闭状态，不启动快拍");
                    return;
                }
                if (isFunctionDisabled(context)) {
                    Logger.info(TAG, "功能禁用中，不启动快拍.");
                    return;
                }
                // Marking the snapshot as received changes how dealHallClosed behaves: it then
                // polls to stop the camera instead of just hiding the window.
                receiveSnapShot = true;
                initWatermark();
                hideLockScreen();
            }
        }
    };

    private void startHallOpenAnimation() {
        // Clearing hideReceived here makes a hide broadcast from an earlier session unable to
        // suppress this session's 10 s timeout.
        hideReceived = false;
        hallOpenAnimation = true;
        registerSensor();
    }

    private void dealHallClosed() {
        Logger.debug(TAG, "dealHallClosed mHallOpenAnimation = " + hallOpenAnimation + ",receiveSnapShot: " + receiveSnapShot);// 翻起之后才会闭合
        // Returns without doing anything unless the hall-open sequence is active. Repeated close
        // events, and the many broadcasts routed here, are therefore harmless when no snapshot is
        // running.
        if (!hallOpenAnimation) { // 只有翻起之后才能闭合
            return;
        }
        unregisterSensor();
        if (receiveSnapShot) {
            // 如果已经收到快拍界面的广播，重置状态并关闭相机，退出快拍
            resetSnapState();
            stopCameraApp();
            // Runs after stopCameraApp, so it cancels any delayed hide from hideSnapShotView and
            // any pending sensor timer. The rx poller is not on this Handler and keeps running.
            mainHandler.removeCallbacksAndMessages(null);
        } else { // 如果没有收到快拍的广播，需要隐藏快拍页面
            resetSnapState();
            if (SnapshotWindowManager.isShowing()) {
                SnapshotWindowManager.getInstance(this).hide();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StartCameraAppEvent evt) {
        Logger.debug(TAG, "StartCameraAppEvent mHallOpenAnimation = "
                + hallOpenAnimation + ",receiveSnapShot = " + receiveSnapShot);
        // The 10 s timeout is armed only while a snapshot has been received. If a hide broadcast
        // has not arrived by then, hideTimeoutRunnable hides the view itself.
        if (receiveSnapShot) {
            mainHandler.postDelayed(hideTimeoutRunnable, 10 * 1000);
        }
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable unregisterSensorRunnable = new Runnable() {
        @Override
        public void run() {
            unregisterSensor();
        }
    };

    /**
     * Passing true recycles the window layout at once. Hiding the unlock screen and the snapshot
     * window both wait 300 ms on the main Handler, and a later dealHallClosed with receiveSnapShot
     * set can cancel that delayed hide.
     */
    private void hideSnapShotView(Boolean changeAnmination) {
        unregisterSensor();
        resetSnapState();
        if (changeAnmination) {
            SnapshotWindowManager.getInstance(getBaseContext()).recycleLayout();
        }
        //延迟隐藏解锁界面和快拍界面
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UnlockControllerProvider.getInstance(getApplicationContext()).hideWithReason(
                        "com.brirevan.i3launcher.snapshot.hideUnlock");
                SnapshotWindowManager.getInstance(getBaseContext()).hide();
            }
        }, 300);
    }

    /**
     * Despite its name, it only ends the timing mark and shows the snapshot window, which is
     * expected to cover the lock screen.
     */
    private void hideLockScreen() {
        OtsCompatStub.onStopWithTag("隐藏锁屏界面耗时：");
        SnapshotWindowManager.getInstance(getBaseContext()).show();
    }

    private String getTopActivityName() {
        ActivityManager activityManager = (ActivityManager) getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most the top task. The method returns null when the list
        // is empty or that task has no top activity.
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTask = taskInfos.isEmpty() ? null : taskInfos.get(0);
        String topActivity;
        if (runningTask != null && runningTask.topActivity != null) {
            topActivity = runningTask.topActivity.getClassName();
        } else {
            topActivity = null;
        }
        return topActivity;
    }

    /**
     * Reset to 0 at the start of each stopCameraApp call; each poll tick then increments it once.
     */
    private volatile AtomicInteger checkCount = new AtomicInteger(0);

    private void stopCameraApp() {
        checkCount.set(0);
        Logger.debug(TAG, "stopCameraApp: ");
        // The first tick fires immediately and later ticks come every 200 ms on the computation
        // scheduler. Calls to the window manager and ActivityManager therefore happen off the main
        // thread.
        Observable.interval(0, 200, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.computation())
                .subscribe(new HttpSubscriber<Long>() {
                    @Override
                    public void onNext(Long integer) {
                        Logger.debug(TAG, "checkCount = " + checkCount.get());
                        if (!receiveSnapShot) {
                            //如果没有接收到快拍广播，需要隐藏快拍页面。
                            SnapshotWindowManager.getInstance(getBaseContext()).hide();
                        }
                        //重新收到hall翻起事件
                        if (hallOpenAnimation) {
                            // A new hall open while polling means the user is snapping again, so
                            // polling stops rather than killing the camera they are about to use.
                            unsubscribe();
                            return;
                        }
                        //检测超过10次（约2s）仍未发现相机，停止检测
                        if (checkCount.get() > 10) {
                            unsubscribe();
                            return;
                        }
                        checkCount.getAndIncrement();
                        String topActivity = getTopActivityName();
                        // Matches the exact class name given here, which differs from
                        // CAMERA_ACTIVITY_CLASS. Once it matches, the whole camera package is
                        // force-stopped and polling ends.
                        if (TextUtils.equals(topActivity,
                                "com.brirevan.camera.app.module.integrate.main.view.CameraActivity")) {
                            Logger.debug(TAG, "当前栈顶为相机应用，关闭相机和快拍界面");
                            forceStopCameraApp();
                            unsubscribe();
                        } else {
                            if (checkCount.get() == 1) {
                                Logger.debug(TAG, "当前栈顶不是相机应用，关闭快拍界面");
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "stopCameraApp#onError: ", e);
                        // On any error in the stream, the snapshot window is hidden so that it is
                        // not left on screen.
                        SnapshotWindowManager.getInstance(getBaseContext()).hide();
                    }
                });
    }

    Runnable hideTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Passes false, so the layout is not recycled; it only unregisters the sensor, resets
            // state and, after the 300 ms delay, hides the unlock screen and the snapshot window.
            if (!hideReceived) {
                //主动假装收到了广播
                Logger.debug(TAG, "启动相机10s内，接收不到隐藏广播，主动隐藏快拍view");
                hideSnapShotView(false);
            }
        }
    };

    private void forceStopCameraApp() {
        ActivityManager am =
                (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            Logger.error(TAG, "am == null");
            return;
        }
        // Force-stops through the ActivityManagerEx wrapper around the system ActivityManager. The
        // call returns early, only logging, if the activity service is missing.
        ActivityManagerEx amEx = new ActivityManagerEx(am);
        amEx.forceStopPackage("com.brirevan.camera.app");
    }

    private SnapShotBinder snapShotBinder = new SnapShotBinder();

    public class SnapShotBinder extends Binder {
        /**
         * Returns true when either x value, the baseline or the current one, exceeds 50 in
         * absolute value, or when y or z has moved more than 50 from its baseline. Example:
         * baseline y 20, current y 80 gives a difference of 60, which exceeds 50, so the result is
         * true. Values are accelerations times 10.
         */
        public boolean isCanSnapShot() {
            Logger.debug(TAG, "isCanSnapShot mCurrentPitchXAngle = " + currentPitchXAngle +
                    ", mHallOpenPitchXAngle: " + hallOpenPitchXAngle
                    + ",mCurrentPitchYAngle = " + currentPitchYAngle +
                    ", mHallOpenPitchYAngle: " + hallOpenPitchYAngle
                    + ",mCurrentPitchZAngle = " + currentPitchZAngle +
                    ", mHallOpenPitchZAngle: " + hallOpenPitchZAngle);
            if (Math.abs(hallOpenPitchXAngle) > SNAP_ANGLE_LIMIT ||
                    Math.abs(currentPitchXAngle) > SNAP_ANGLE_LIMIT ||
                    Math.abs(currentPitchYAngle - hallOpenPitchYAngle) > SNAP_ANGLE_LIMIT
                    || Math.abs(currentPitchZAngle - hallOpenPitchZAngle) > SNAP_ANGLE_LIMIT
                    ) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 添加传感器监听
     */
    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // 各轴加速度值放大10倍后取整
            currentPitchXAngle = (int) (sensorEvent.values[0] * 10);
            currentPitchYAngle = (int) (sensorEvent.values[1] * 10);
            currentPitchZAngle = (int) (sensorEvent.values[2] * 10);
            // Only the first sample after a reset becomes the baseline; later samples update just
            // the current fields.
            if (hallOpenPitchYAngle == Integer.MIN_VALUE) {
                hallOpenPitchXAngle = currentPitchXAngle;
                hallOpenPitchZAngle = currentPitchZAngle;
                // When z is positive, the y baseline is capped at 20. For example, a first sample
                // of y 45 and z 90 gives a baseline of min(20, 45) = 20, so a later y of 71 or
                // more passes the 50 difference check in isCanSnapShot.
                if (hallOpenPitchZAngle > 0) {
                    hallOpenPitchYAngle = Math.min(Y_COMPENSATION_LIMIT, currentPitchYAngle);
                } else {
                    hallOpenPitchYAngle = currentPitchYAngle;
                }
                Logger.debug(TAG, "加补偿 mCurrentPitchYAngle = " + currentPitchYAngle
                        + ", 首次传感器y轴值 = " + hallOpenPitchYAngle + ", z轴值 = " + hallOpenPitchZAngle);
            }
            if (debugLogEnabled) {
                // Logs the current z value under the label for the hall-open y angle.
                Logger.debug(TAG, "mCurrentPitchYAngle = " + currentPitchYAngle
                        + ",mHallOpenPitchYAngle =  " + currentPitchZAngle);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private boolean isSnapShotMode() {
        // Defaults to false when the property is missing, so snapshot mode has to be enabled
        // explicitly.
        boolean isSnapShot = SystemProperties.getBoolean("persist.sys.hall.snapshot", false);
        if (isSnapShot) {
            Logger.debug(TAG, "当前是快拍模式");
        } else {
            Logger.debug(TAG, "当前不是快拍模式");
        }
        return isSnapShot;
    }
}
