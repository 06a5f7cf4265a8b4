/*
 * Provides a wallpaper service base whose onCreateEngine returns null, so a subclass supplies a
 * BaseEngine subclass and overrides its empty drawing hooks. BaseEngine clears its need-flags and
 * reads three special states at onCreate. At onSurfaceCreated it registers one broadcast receiver
 * and then the time, step and battery callbacks chosen by those flags. Subclasses that want step
 * or battery data set isNeedStep or isNeedBattery after super.onCreate, because initData resets
 * them, and before the surface exists. Visibility changes add or remove the callbacks, and
 * onDestroy removes the receiver and callbacks. Screen-on and unlock broadcasts trigger a catch-up
 * refresh of battery and steps followed by showWallpaper.
 */
package com.brirevan.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.SurfaceHolder;

import com.brirevan.i3launcher.Constants2;
import com.brirevan.i3launcher.ContentUtils;
import com.brirevan.i3launcher.WallpaperCallback;
import com.brirevan.i3launcher.UpdateListener;
import com.brirevan.system.motion.MotionClient;

/**
 * 壁纸开发的基类，整合步数，电量，时间的监听与回调，以及亮灭屏、解锁时的刷新
 */

public class XTCBaseWallpaperService extends WallpaperServiceProxy {

    private static final String TAG = "BaseWallpaperService";
    private static final String KEY_TARGET = "target";
    /**
     * Step goal used when an updatetarget broadcast carries no "target" extra.
     */
    private static final int DEFAULT_TARGET = 8000;

    /**
     * Static, so one value is shared by every instance of this service class and its subclasses in
     * the process.
     */
    protected static boolean isFirstBoot = true;  //是否为开机后首次启动此服务
    //特殊壁纸状态（课堂模式，高温，省电），在引擎创建时加载一次
    protected boolean isClass,isHighTemperature,isPowerSave;

    public XTCBaseWallpaperService(Context con,String classname){
        super(con,classname);
        Log.d(TAG,"xyz, XTCBaseWallpaperService");

    }

    public XTCBaseWallpaperService(Context con){
        super(con);
        Log.d(TAG,"xyz, XTCBaseWallpaperService");

    }


    /**
     * base wallpaper service 创建新的引擎
     * 由子类生成engine
     * @return 空引擎，子类返回继承且实现回调的引擎
     */
    @Override
    public ActiveEngine onCreateEngine() {
        // Subclasses override this and return their own BaseEngine subclass.
        return null;
    }

    /**
     * Engine that wires the system events to the hooks updateBattery, updateStep, updateTime,
     * showWallpaper, onScreen and offScreen, which are empty here.
     */
    public class BaseEngine extends ActiveEngine implements WallpaperCallback {

        /**
         * Created lazily, only when isNeedStep is set, either in initListener or in showData; it
         * stays null for engines that never need steps.
         */
        private MotionClient motionClient;
        private BroadcastReceiver broadcastReceiver;
        /**
         * Tracks screen on/off from the broadcasts, not from onVisibilityChanged; it starts true
         * so an unlock before any screen broadcast can still refresh.
         */
        private boolean isVisible = true;

        protected boolean isNeedStep,isNeedBattery,isNeedWeather;

        public BaseEngine(){
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Runs after super.onCreate, so a subclass that sets the flags after calling super is
            // not overwritten.
            initData();
        }

        /**
         * 初始化监听标记，并加载一次特殊壁纸状态
         */
        private void initData() {

            isNeedStep = false;
            isNeedBattery = false;
            isNeedWeather = false;

            // These states are loaded only here, never refreshed by this class.
            isClass = WatchDataBase.getWatchIsClassMode(getApplicationContext());
            isHighTemperature = WatchDataBase.getWatchIsHighTemperature(getApplicationContext());
            isPowerSave = WatchDataBase.getWatchIsPowerSave(getApplicationContext());
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            super.onSurfaceCreated(surfaceHolder);
            // The receiver and callbacks start only once a surface exists to draw on.
            initEvent();
        }

        private void initEvent(){
            // broadcastReceiver belongs to the engine, not the service. initReceiver keeps an
            // existing instance, so each engine has its own receiver.
            initReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.brirevan.initservice.action.CHANGE_TIME_MODE");
            filter.addAction("com.brirevan.i3launcher.action.UNLOCK");
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            //步数监控
            filter.addAction("com.brirevan.motin.action.updatetarget");
            // Registered through the service context; onReceive runs on the main thread because no
            // Handler is passed.
            registerReceiver(broadcastReceiver,filter);

            // Also called on every onVisibilityChanged(true), so listener setup repeats each time
            // the wallpaper becomes visible.
            initListener();

        }

        protected void initListener() {

            // TimeChangeAlarm is a process-wide singleton; resetListener removes this engine's
            // callback from it.
            TimeChangeAlarm.getInstance(getApplicationContext()).setTimeChangeCallback(timeChangeCallback);

            // The flag is read at call time, so setting it after the surface is created only takes
            // effect on the next visible transition.
            if (isNeedStep) {
                if (motionClient == null) {
                    motionClient = new MotionClient(getApplicationContext());
                }
                motionClient.registerUpdateListener(mStepUpdateListener);
            }
            if (isNeedBattery) {
                StatusHelper.getInstance(getApplicationContext()).setBatteryChangedCallback(batteryChangedCallback);
            }

        }



        /**
         * 解除引擎的监听
         */
        private void resetListener(){
            if (timeChangeCallback != null){
                TimeChangeAlarm.getInstance(getApplicationContext()).removeTimeChangeCallback(timeChangeCallback);
            }

            if (isNeedBattery){
                Log.i(TAG,"remove battery callback success");
                StatusHelper.getInstance(getApplicationContext()).removeBatteryChangedCallback(batteryChangedCallback);
            }

            // If motionClient was never created, no step listener was registered, so none is
            // removed.
            if (isNeedStep && motionClient != null){
                Log.i(TAG,"remove step callback success");
                if (mStepUpdateListener != null && motionClient != null)
                    motionClient.unregisterUpdateListener(mStepUpdateListener);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The null check stops a second unregister after an earlier destroy nulled the
            // field. Unregistering a receiver that is no longer registered throws
            // IllegalArgumentException.
            if (broadcastReceiver != null){
                unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }

            // Listeners are removed even after the receiver is gone, so a destroyed engine gets no
            // further time, battery or step calls.
            resetListener();
        }

        /**
         * 壁纸可见时注册监听，不可见时解除监听
         * @param visible
         */

        @Override
        public void onVisibilityChanged(boolean visible) {
            Log.d(TAG, "onVisibilityChanged = " + visible);
            if(visible){
                Log.i(TAG, "add callback");
                initListener();
            }else{
                Log.i(TAG, "remove callback");
                resetListener();
            }
        }

        private void initReceiver() {
            // Returning early keeps the same receiver object that onDestroy later unregisters.
            if (broadcastReceiver != null) {
                return;
            }
            broadcastReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    Log.i(TAG, "action =" + action);
                    // A broadcast with no action is ignored.
                    if (action != null) {
                        switch (action){
                            case "com.brirevan.initservice.action.CHANGE_TIME_MODE":
                                /**
                                 *  换算 12/24小时制
                                 */
                                Log.i(TAG, "onReceive =" + intent.getBooleanExtra("is24Hour", true));
                                // The is24Hour extra is only logged; the updateTime hook must read
                                // the format itself.
                                updateTime();
                                break;
                            case Intent.ACTION_SCREEN_ON:
                                //执行一次亮屏刷新
                                onScreen();
                                // isVisible is set just before the check, so the condition below
                                // reduces to the UNLOCK_SHOW extra being false or absent.
                                isVisible = true;
                                boolean hasShow = intent.getBooleanExtra("com.brirevan.i3launcher.extra.UNLOCK_SHOW", false);
                                Log.i(TAG, "lock hasShow = " + hasShow);
                                if (!hasShow && isVisible){
                                    showData();
                                    showWallpaper();
                                }

                                break;
                            case Intent.ACTION_SCREEN_OFF:
                                // Clearing isVisible stops the unlock branch from refreshing while
                                // the screen is off.
                                isVisible = false;
                                offScreen();
                                break;
                            case "com.brirevan.i3launcher.action.UNLOCK":
                                /**
                                 * 1、锁心关闭时直接刷新， 2、锁心开启时，只有在充电且锁屏状态不为 2 时才刷新
                                 */
                                boolean hasUnlock = WatchDataBase.getWatchIsScreenLock(getApplicationContext());
                                Log.i(TAG, "lock hasUnlock = " + hasUnlock + ", isVisible:" +isVisible);
                                // Lock flag not 1 and screen on: refresh at once.
                                if ((hasUnlock == false) && (isVisible)) {
                                    showData();
                                    showWallpaper();
                                } else if (isVisible && WatchDataBase.getWatchIsCharging(getApplicationContext()) && 2 != ContentUtils.queryFirstInt(getApplicationContext(), Constants2.KeyguardStateUri.STATE_URI)) {
                                    Log.i(TAG, "isCharging but not charge show");
                                    showData();
                                    showWallpaper();
                                }
                                break;
                            case "com.brirevan.motin.action.updatetarget":
                                // The client exists only if steps were requested, so engines
                                // without steps skip this broadcast.
                                if (motionClient != null){
                                    int step = motionClient.getTodayStep();
                                    // Today's count comes from the client and the goal from the
                                    // intent, e.g. no extra gives updateStep(step, 8000).
                                    int targteStep = intent.getIntExtra(KEY_TARGET, DEFAULT_TARGET);
                                    Log.d(TAG,"step = " + step + ", targetStep = " + targteStep);
                                    updateStep(step, targteStep);
                                }else {
                                    Log.d(TAG,"motionClient == null");
                                }
                                break;
                            default:
                                Log.d(TAG,"action is not register");
                                break;
                        }
                    }
                }
            };
        }

        /**
         * 在亮屏或解锁时调用，对需要的数据进行补偿性刷新
         */
        private void showData() {

            // Pulls the level directly instead of waiting for the next battery callback.
            if (isNeedBattery) {
                updateBattery(WatchDataBase.getWatchBatteryLevel(getApplicationContext()));
            }
            if (isNeedStep) {
                // Creates the client on demand so a refresh can run even before initListener has
                // built it.
                if (motionClient == null) {
                    motionClient = new MotionClient(getApplicationContext());
                }
                updateStep(motionClient.getTodayStep(), motionClient.getTargetStep());
            }
        }

        /**
         * Default hooks do nothing; subclasses override the ones their flags enable.
         */
        @Override
        public void updateBattery(int level) { }

        @Override
        public void updateStep(int step,int target) { }

        @Override
        public void updateTime(){}

        @Override
        public void showWallpaper(){}

        @Override
        public void onScreen(){}

        @Override
        public void offScreen(){}


        /**
         * One instance per engine, so removeTimeChangeCallback receives the same object that was
         * set.
         */
        private TimeChangeAlarm.ITimeChangeCallback timeChangeCallback = new TimeChangeAlarm.ITimeChangeCallback() {
            @Override
            public void onTimeChange() {
                Log.d(TAG, "onTimeChange");

                updateTime();
            }
        };


        /**
         * The charging flag is dropped; only the level reaches updateBattery.
         */
        private StatusHelper.BatteryChangedCallback batteryChangedCallback = new StatusHelper.BatteryChangedCallback() {
            @Override
            public void onBatteryChanged(int level, boolean isCharging) {
                Log.i(TAG, "onBatteryChanged = " + level);
                updateBattery(level);
            }
        };


        private UpdateListener mStepUpdateListener = new UpdateListener() {
            @Override
            public void onUpdate() {
                // Guards against a step update arriving after the client was never created.
                if (motionClient != null){
                    int step = motionClient.getTodayStep();
                    int targteStep = motionClient.getTargetStep();
                    updateStep(step, targteStep);
                }
            }
        };

    }
}
