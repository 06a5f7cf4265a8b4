/*
 * Supplies a reusable wallpaper engine that collects time events, battery level, step counts and
 * weather, and hands them to empty hook methods that subclasses fill in to draw a clock face.
 * Subclasses pick their data sources by setting isNeedBattery, isNeedStep and isNeedWeather.
 * initData clears these flags in onCreate, so they must be set before onSurfaceCreated runs
 * initEvent. initEvent registers one broadcast receiver and then runs initListener, which attaches
 * the time, battery and step listeners. Visibility changes detach and re-attach those listeners,
 * and onDestroy releases everything. Cached values are refreshed on an I/O thread by showData and
 * pushed out through updateData, which skips any value still at its -1 sentinel.
 */
package com.brirevan.clockwidget.module.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import rx.functions.Cancellable;
import com.brirevan.i3launcher.ClockDialSettings;
import com.brirevan.i3launcher.DeviceFeature;
import com.brirevan.i3launcher.DialConstants;
import com.brirevan.i3launcher.DialUtil;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import com.brirevan.i3launcher.RxUtils;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.Subscription;
import com.brirevan.i3launcher.TimeChangeAlarm;
import com.brirevan.i3launcher.UpdateListener;
import com.brirevan.i3launcher.WeatherListener;
import com.brirevan.i3launcher.WeatherServiceImpl;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.functions.Action1;
import rx.functions.Func1;
import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.initservice.provider.watch.contentObserver.WatchDataObserver;
import com.brirevan.system.motion.MotionClient;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.weather.module.weather.service.aidl.WeatherEntity;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Emitter;

/**
 * Base service class whose onCreateEngine returns no engine, so a subclass must override it to
 * supply a working Engine.
 */
public class BaseWallpaperService extends AbsWallpaperService {

    private static final String TAG = "BaseWallpaperService";
    /**
     * Shared by every engine of this service. Each BaseEngine.onCreate sets it true and
     * startWeatherServer clears it. initWeather uses it to choose between waiting on the timer and
     * starting the weather service at once.
     */
    private boolean isReboot;
    /**
     * 初始化用户
     */
    private static final int WAIT_ACCOUNT_SUCCESS_TIME_OUT = 40 * 60;

    /**
     * 获取天气码监听
     */
    private WeatherServiceImpl mWeatherServeImpl;

    /**
     * Attaches the given context as this wrapper's base, so the getApplicationContext,
     * registerReceiver and unregisterReceiver calls made by the engines resolve through it.
     */
    public BaseWallpaperService(Context context) {
        attachBaseContext(context);
    }

    @Override
    public Engine onCreateEngine() {
        return null;
    }

    /**
     * Engine that keeps the latest battery, step and weather values in fields and forwards them to
     * the overridable hooks updateBattery, updateStep, updateWeather, updateTime, showWallpaper
     * and offScreen.
     */
    public class BaseEngine extends Engine {

        /**
         * Sentinel meaning "not loaded yet"; updateData skips any value that still equals -1.
         */
        private static final int INIT_DATA = -1;
        /**
         * Set true by subclasses to opt into a data source; every listener registration, refresh
         * and hook call checks the matching flag first.
         */
        protected boolean isNeedBattery;
        protected boolean isNeedStep;
        protected boolean isNeedWeather;
        /**
         * Becomes true once startWeatherServer runs. After that, initWeather returns immediately
         * and INIT_SUCCESS no longer starts the service.
         */
        private boolean hasInitWeather;
        private MotionClient motionClient;
        /**
         * Step and target stay at -1 until MotionClient is first read, so updateStep waits until
         * both values are known.
         */
        private int targetStep = INIT_DATA;
        private int step = INIT_DATA;
        private int batteryLevel = INIT_DATA;
        /**
         * Tracks the screen on and off broadcasts, separately from onVisibilityChanged; the UNLOCK
         * handling reads it.
         */
        private boolean isVisible = true;
        /**
         * Last weather converted by setWeatherHashMap. It is null when no weather entity was
         * available.
         */
        private HashMap<Object, Object> weatherHashMap;
        private BroadcastReceiver broadcastReceiver;
        /**
         * Non-null while the step stream is subscribed, which stops repeated initListener calls
         * from registering it twice.
         */
        private Subscription stepUpdateListenerSub;
        /**
         * Pending 40-minute weather timer; at most one per engine, and disposed in onDestroy.
         */
        private Subscription weatherTimerSub;


        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // initData resets the opt-in flags, so a subclass has to set them after this super
            // call returns.
            initData();
            // Set after initData so the first initWeather on this engine takes the timer path
            // until startWeatherServer clears it.
            isReboot = true;
        }

        private void initData() {
            isNeedStep = false;
            isNeedBattery = false;
            isNeedWeather = false;
            // Read even when battery is not needed, so a later opt-in already has a non-sentinel
            // level for updateData.
            batteryLevel = WatchDataBase.getWatchBatteryLevel(getApplicationContext());
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Listeners and the receiver are attached only once a surface exists; the opt-in flags
            // must be final by this point.
            initEvent();
        }


        private void initEvent() {
            // Creates the receiver first, because registerReceiver needs the instance;
            // initReceiver builds it only once.
            initReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.brirevan.initservice.action.CHANGE_TIME_MODE");
            intentFilter.addAction("com.brirevan.i3launcher.action.UNLOCK");
            intentFilter.addAction("com.brirevan.i3launcher.action.updateTime");
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction("com.brirevan.motin.action.updatetarget");
            intentFilter.addAction("com.brirevan.initservice.action.INIT_SUCCESS");
            intentFilter.addAction("com.brirevan.dialstore.action.CLOCK_CHANGE");
            // One receiver covers time, screen, unlock, step-target, init and dial-change actions.
            // Actions with no case in onReceive fall through to the default branch.
            registerReceiver(broadcastReceiver, intentFilter);
            initListener();
        }

        /**
         * Runs from initEvent and again on every onVisibilityChanged(true), so each step is
         * guarded: the step stream by stepUpdateListenerSub, the MotionClient by a null check, and
         * weather by hasInitWeather.
         */
        protected void initListener() {
            TimeChangeAlarm.getInstance(getApplicationContext()).addListener(timeChangeCallback);
            if (isNeedStep) {
                // The client is created once and seeded with today's steps and target, so
                // updateData can pass the sentinel check before the first step update arrives.
                if (motionClient == null) {
                    motionClient = new MotionClient(getApplicationContext());
                    step = motionClient.getTodayStep();
                    targetStep = motionClient.getTargetStep();
                }
                registerStepUpdateListener();
            }
            if (isNeedBattery) {
                // The battery observer pushes new levels into batteryChangedCallback;
                // resetListener removes it again when the engine is hidden.
                WatchDataBase.addBatteryLevelChangeListener(batteryChangedCallback);
            }
            // Called on every attach, but initWeather returns early once the weather service has
            // started.
            initWeather();
        }

        /**
         * 移除监听器
         */
        private void resetListener() {
            // The time listener is always detached. Battery and step listeners are detached only
            // when their flag is set, matching how initListener attached them. The weather
            // listener stays until onDestroy.
            if (timeChangeCallback != null) {
                TimeChangeAlarm.getInstance(getApplicationContext()).removeListener(timeChangeCallback);
            }
            if (isNeedBattery) {
                Logger.info(TAG, "remove battery callback success");
                WatchDataBase.removeBatteryLevelChangeListener(batteryChangedCallback);
            }
            if (isNeedStep) {
                Logger.info(TAG, "remove step callback success");
                unregisterStepUpdateListener();
            }
        }

        /**
         * Bridges MotionClient's callback into an Rx stream so that unsubscribing also unregisters
         * the callback.
         */
        private void registerStepUpdateListener() {
            if (stepUpdateListenerSub != null) {
                return;
            }
            // The create action runs on the I/O scheduler, so MotionClient registration happens
            // there, and unsubscribeOn runs the cancellation there too. LATEST backpressure keeps
            // only the newest pending signal when updates arrive faster than onNext consumes them.
            stepUpdateListenerSub =
                    Observable.create(new Action1<Emitter<String>>() {
                        @Override
                        public void call(final Emitter<String> emitter) {
                            final UpdateListener stepListener = new UpdateListener() {
                                @Override
                                public void onUpdate() {
                                    // The emitted value carries nothing; it only signals that
                                    // fresh step data can be read.
                                    emitter.onNext(null);
                                }
                            };
                            // Set before registering, so an unsubscribe from
                            // unregisterStepUpdateListener always removes this exact listener from
                            // motionClient.
                            emitter.setCancellation(new Cancellable() {
                                @Override
                                public void cancel() throws Exception {
                                    motionClient.unregisterUpdateListener(stepListener);
                                }
                            });
                            motionClient.registerUpdateListener(stepListener);
                        }
                    }, Emitter.BackpressureMode.LATEST)
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.error(TAG, "registerStepUpdateListener", e);
                                }

                                @Override
                                public void onNext(String event) {
                                    // Each signal re-reads step and target from motionClient and
                                    // calls updateStep through mStepUpdateListener.
                                    mStepUpdateListener.onUpdate();
                                }
                            });
        }

        /**
         * 不再接收步数更新
         */
        private void unregisterStepUpdateListener() {
            if (stepUpdateListenerSub != null) {
                // Triggers the cancellation above, then the null lets a later
                // registerStepUpdateListener create a new stream.
                stepUpdateListenerSub.unsubscribe();
                stepUpdateListenerSub = null;
            }
        }

        @Override
        public void onDestroy() {
            // Tear-down order: receiver, weather timer, weather listener, then the same listener
            // removal used when the engine is hidden.
            super.onDestroy();
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
            if (weatherTimerSub != null) {
                // Disposing the timer stops startWeatherServer from running after the engine is
                // gone.
                weatherTimerSub.unsubscribe();
                weatherTimerSub = null;
            }
            if (mWeatherServeImpl != null) {
                // The listener was added only if startWeatherServer ran, but removal is attempted
                // whenever the service instance exists.
                mWeatherServeImpl.removeListener(updateWeatherListener);
            }
            resetListener();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            Logger.debug(TAG, "onVisibilityChanged = " + visible);
            if (visible) {
                Logger.info(TAG, "add callback");
                // Re-attaches the listeners, then pushes the cached values at once on the calling
                // thread, without waiting for showData.
                initListener();
                updateData();
            } else {
                Logger.info(TAG, "remove callback");
                // Only listeners are detached here; the broadcast receiver stays registered until
                // onDestroy.
                resetListener();
            }
        }

        /**
         * First shows the weather cached as JSON in ClockDialSettings, then starts the live
         * service either at once or after the 40-minute timer.
         */
        private void initWeather() {
            Logger.info(TAG, "initWeather:hasInitWeather = " + hasInitWeather);
            if (hasInitWeather) {
                return;
            }
            if (isNeedWeather) {
                String weatherString =
                        ClockDialSettings.getClockWeather(getApplicationContext());
                WeatherEntity weatherEntity = JSONUtil.fromJSON(weatherString, WeatherEntity.class);
                // setWeatherHashMap returns null for a null entity, so updateWeather can receive
                // null here when no cached weather is available.
                weatherHashMap = setWeatherHashMap(weatherEntity);
                updateWeather(weatherHashMap);
                //天气码监听
                mWeatherServeImpl = WeatherServiceImpl.getInstance(getApplicationContext());
                // On a newly created engine, the service starts from the INIT_SUCCESS broadcast or
                // from this timer, whichever comes first.
                if (isReboot) {
                    if (weatherTimerSub != null) {
                        // A timer already exists for this engine, so a second attach does not
                        // start another one.
                        return;
                    }
                    Logger.info(TAG, "boot refresh weather");
                    // Observable.timer emits on RxJava's computation scheduler, so
                    // startWeatherServer runs there when the timer fires.
                    weatherTimerSub = Observable.timer(WAIT_ACCOUNT_SUCCESS_TIME_OUT, TimeUnit.SECONDS)
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    Logger.info(TAG, "clock start weather out time");
                                    startWeatherServer();
                                }
                            });
                } else {
                    Logger.info(TAG, "clock start weather");
                    // isReboot is already false because startWeatherServer ran earlier, so there
                    // is no reason to wait.
                    startWeatherServer();
                }
            }
        }

        /**
         * Can be reached from the timer, the INIT_SUCCESS broadcast or initWeather. hasInitWeather
         * makes every call after the first do nothing.
         */
        private void startWeatherServer() {
            if (hasInitWeather) {
                return;
            }
            hasInitWeather = true;
            // Clears the shared flag, so any engine of this service that calls initWeather before
            // starting its weather starts at once, until another engine's onCreate sets the flag
            // again.
            isReboot = false;
            Logger.info(TAG, "StartWeatherServer");
            if (mWeatherServeImpl != null) {
                mWeatherServeImpl.addListener(updateWeatherListener, true);
            }
        }

        /**
         * Copies eleven WeatherEntity fields into a map keyed by field name for updateWeather; a
         * null entity gives null rather than an empty map.
         */
        private HashMap<Object, Object> setWeatherHashMap(WeatherEntity weatherEntity) {
            if (weatherEntity != null) {
                HashMap<Object, Object> hashMap = new HashMap<>();
                hashMap.put("cityName",
                        weatherEntity.getCityName());
                hashMap.put("temperature",
                        weatherEntity.getTemperature());
                hashMap.put("code",
                        weatherEntity.getCode());
                hashMap.put("low",
                        weatherEntity.getLow());
                hashMap.put("high",
                        weatherEntity.getHigh());
                hashMap.put("date",
                        weatherEntity.getDate());
                hashMap.put("airQuality",
                        weatherEntity.getAirQuality());
                hashMap.put("dressIndex",
                        weatherEntity.getDressIndex());
                hashMap.put("ultravioletRadiation",
                        weatherEntity.getUltravioletRadiation());
                hashMap.put("coldIndex",
                        weatherEntity.getColdIndex());
                hashMap.put("exerciseIndex",
                        weatherEntity.getExerciseIndex());
                return hashMap;
            }
            return null;
        }

        private void initReceiver() {
            // Built only once per engine, so a repeated initEvent reuses the same receiver object.
            if (broadcastReceiver != null) {
                return;
            }
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    Logger.info(TAG, "action ="+action);
                    if (action == null) {
                        return;
                    }
                    switch (action) {
                        case "com.brirevan.i3launcher.action.updateTime":
                            Logger.info(TAG, "ACTION_UPDATE_TIME");
                            // After the time hook, showData also refreshes battery, step and
                            // weather in the background.
                            updateTime();
                            showData();
                            Logger.debug(TAG, "action is not register");
                            break;
                        case "com.brirevan.initservice.action.CHANGE_TIME_MODE":
                            // The extra defaults to true when absent but is only logged; the
                            // redraw goes through the updateTime hook.
                            boolean is24Hour = intent.getBooleanExtra("is24Hour", true);
                            Logger.info(TAG, "onReceive =" + is24Hour);
                            updateTime();
                            break;
                        case Intent.ACTION_SCREEN_ON:
                            isVisible = true;
                            // Shows data only when the device is not locked; isVisible was just
                            // set true, so the lock state is the deciding check.
                            if (!DeviceFeature.isLocked() && isVisible) {
                                showData();
                                showWallpaper();
                            }
                            break;
                        case Intent.ACTION_SCREEN_OFF:
                            isVisible = false;
                            // Marks the screen hidden so a later UNLOCK while the screen is off
                            // takes the deferred path.
                            offScreen();
                            break;
                        case "com.brirevan.i3launcher.action.UNLOCK":
                            // When locked or off-screen, the check is posted to the main thread.
                            // It shows data only if the screen is visible, the watch is charging,
                            // and the keyguard state query does not return 2; the drawing then
                            // runs in the background.
                            if (DeviceFeature.isLocked() || !isVisible) {
                                Runnable run = new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean isCharging = WatchDataBase.getWatchIsCharging(getApplicationContext());
                                        if (isVisible && isCharging) {
                                            int keyguard_state_wallpaper = 2;
                                            if (keyguard_state_wallpaper != DialUtil.queryFirstInt(getApplicationContext(),
                                                    DialConstants.KeyguardStateUri.KEYGUARD_STATE_URI)) {
                                                Logger.info(TAG, "isCharging but not charge show");
                                                RxUtils.runInBackground(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showData();
                                                        showWallpaper();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                };
                                // The runnable reads isVisible later on the main thread, so a
                                // SCREEN_OFF received in between cancels the show.
                                RxUtils.runOnMain(run);
                            } else {
                                showData();
                                // Unlocked and visible: refresh and draw immediately on the
                                // receiver's thread.
                                showWallpaper();
                            }
                            break;
                        case "com.brirevan.motin.action.updatetarget":
                            Logger.debug(TAG, "update targetStep");
                            // A new step target is picked up through showData, which re-reads both
                            // counts from MotionClient.
                            showData();
                            break;
                        case "com.brirevan.initservice.action.INIT_SUCCESS":
                            Logger.info(TAG, "SETTING_INIT_SUCCESS");
                            // Lets the weather service start before the 40-minute timer; when the
                            // timer fires later, startWeatherServer finds hasInitWeather already
                            // true and does nothing.
                            if (isNeedWeather && !hasInitWeather) {
                                startWeatherServer();
                            }
                            break;
                        default:
                            Logger.debug(TAG, "action is not register");
                            break;
                    }
                }
            };
        }

        /**
         * Hook called when the wallpaper should be drawn after screen-on or unlock; empty here.
         */
        public void showWallpaper() {
        }

        /**
         * Re-reads the opted-in values on the I/O scheduler, then calls updateData on the main
         * thread. The result is true when any flag is set; for example, with only isNeedBattery
         * set, updateData runs and calls only updateBattery.
         */
        public void showData() {
            Logger.debug(TAG, "showData");
            Observable.just(true).map(new Func1<Boolean, Boolean>() {
                @Override
                public Boolean call(Boolean event) {
                    if (isNeedBattery) {
                        batteryLevel = WatchDataBase.getWatchBatteryLevel(getService().getApplicationContext());
                    }
                    if (isNeedStep) {
                        // Creates the client lazily when showData runs before initListener has
                        // made one.
                        if (motionClient == null) {
                            motionClient = new MotionClient(getService().getApplicationContext());
                        }
                        step = motionClient.getTodayStep();
                        targetStep = motionClient.getTargetStep();
                    }
                    if (isNeedWeather) {
                        String weather = ClockDialSettings.getClockWeather(getApplicationContext());
                        WeatherEntity weatherEntity = JSONUtil.fromJSON(weather, WeatherEntity.class);
                        // Overwrites the cached map. If the stored JSON yields no entity, the map
                        // becomes null and updateData skips weather.
                        weatherHashMap = setWeatherHashMap(weatherEntity);
                    }
                    return isNeedWeather || isNeedStep || isNeedBattery;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new Action1<Boolean>() {
                                   @Override
                                   public void call(Boolean needUpdate) {
                                       if (needUpdate) {
                                           updateData();
                                       }
                                   }
                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Errors from the background reads end up here, and the hooks
                                    // are not called for that refresh.
                                    Logger.error(TAG, "updateData error = "+throwable);
                                }
                            });
        }

        /**
         * Hook for redrawing the time, called from time broadcasts and from TimeChangeAlarm; empty
         * here.
         */
        public void updateTime() {
        }

        /**
         * 更新数据
         */
        public void updateData() {
            // For example, a level that is still -1 because no reading has arrived is not passed
            // to updateBattery.
            if (isNeedBattery && batteryLevel != INIT_DATA) {
                updateBattery(batteryLevel);
            }
            // Both counts must be loaded; a known step with a target still at -1 skips updateStep.
            if (isNeedStep && step != INIT_DATA && targetStep != INIT_DATA) {
                updateStep(step, targetStep);
            }
            if (isNeedWeather && weatherHashMap != null) {
                updateWeather(weatherHashMap);
            }
        }

        /**
         * Hook called on SCREEN_OFF; empty here.
         */
        public void offScreen() {
        }

        /**
         * Receives the battery level from updateData or directly from the battery observer.
         */
        public void updateBattery(int level) {
        }

        /**
         * Receives today's steps and the target from updateData or from each step-stream signal.
         */
        public void updateStep(int step, int targetStep) {
        }

        /**
         * Receives the weather map, which can be null when called from initWeather.
         */
        public void updateWeather(HashMap<Object, Object> weather) {
        }

        /**
         * 监听时间改变
         */
        private TimeChangeAlarm.TimeChangeListener timeChangeCallback = new TimeChangeAlarm.TimeChangeListener() {
            // Attached to the TimeChangeAlarm singleton in initListener and detached in
            // resetListener.
            @Override
            public void onTimeChange() {
                Logger.debug(TAG, "onTimeChange");
                updateTime();
            }
        };

        /**
         * 更新电量
         */
        private WatchDataObserver.BatteryLevelChangeListener batteryChangedCallback = new WatchDataObserver.BatteryLevelChangeListener() {
            @Override
            public void onBatteryLevelChange(int level) {
                // Caches the level so a later updateData can redraw it, then pushes it straight to
                // the hook without showData.
                batteryLevel = level;
                Logger.info(TAG, "onBatteryChanged = " + batteryLevel);
                updateBattery(batteryLevel);
            }
        };

        /**
         * 更新步数
         */
        private UpdateListener mStepUpdateListener = new UpdateListener() {
            @Override
            public void onUpdate() {
                // motionClient is non-null here, because the step stream that calls this is
                // registered only after initListener or showData has created the client.
                step = motionClient.getTodayStep();
                targetStep = motionClient.getTargetStep();
                updateStep(step, targetStep);
            }
        };

        private WeatherListener.WeatherCallback updateWeatherListener = new WeatherListener.WeatherCallback() {

            @Override
            public void onWeatherLoaded(WeatherEntity entity) {
                Logger.info(TAG, "onUpdateWeather: isNeedWeather = " + isNeedWeather);
                if (entity != null) {
                    // The entity is saved even when this engine does not need weather, so the JSON
                    // cache read by initWeather and showData stays current.
                    ClockDialSettings.saveClockWeather(getApplicationContext(),
                            JSONUtil.toJSON(entity));
                    Logger.debug(TAG, "onUpdateWeather weatherEntity = "+entity);
                    if (isNeedWeather) {
                        weatherHashMap = setWeatherHashMap(entity);
                        updateWeather(weatherHashMap);
                    }
                }
            }

            @Override
            public void onRefresh() {
                // Refresh notifications are only logged; data arrives through onWeatherLoaded.
                Logger.info(TAG, "updateWeatherCodeComplete() called");
            }
        };

        /**
         * Gives inner callbacks the outer service so showData can reach its application context.
         */
        BaseWallpaperService getService() {
            return BaseWallpaperService.this;
        }

    }

    public static final String PROPERTY_UNLOCK_ATTACH = "sys.unlock.attach";
}
