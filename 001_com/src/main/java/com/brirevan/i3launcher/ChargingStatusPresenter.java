/*
 * Reacts to a watch being plugged in, unplugged and charged full. onPlugStatusChanged drives the
 * sound and UI side. Plugging in stops the accelerometer and, after a 1200 ms timer, marks
 * charging, plays the ring or vibration, shows the unlock controller and posts
 * ChargingStartedEvent. Unplugging restarts the accelerometer and plays the end ring.
 * onChargeStateChanged drives reporting: a start time is saved unless the watch is re-plugged
 * within a minute of unplugging, and on full the charge minutes and watch id are sent to the
 * server. A successful report is not repeated until the accelerometer sees the watch move.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.text.TextUtils;

import com.brirevan.initservice.audio.AudioHelper;
import com.brirevan.initservice.audio.VibrateHelper;
import com.brirevan.initservice.system.ChargingRingUtil;
import com.brirevan.systemui.statusbar.phone.IWatchQuickChargeHttp;
import com.brirevan.systemui.statusbar.phone.WatchQuickChargeParams;
import com.brirevan.themelib.common.charge.ChargeConfig;
import com.brirevan.ultraframework.migrate.MigrateManager;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.Subscription;

public class ChargingStatusPresenter implements SensorEventListener {

    private static final String TAG = "StatusBarPresenter";
    /** 充电移动时间阈值 */
    private static final long CHARGE_SHAKE_THRESHOLD_MS = 60000L;
    /** 充满电推送请求间隔 */
    private static final long CHARGE_FULL_PUSH_INTERVAL_MS = 10 * 60 * 1000L;
    /** 充满电推送成功 */
    private static final String CHARGE_PUSH_SUCCESS = "1";
    /** 插入充电后多少毫秒后认为已经开始充电 */
    private static final int PLUG_IN_DELAY_MS = 1200;

    private final Context context;
    private final AudioHelper audioHelper;
    private Sensor accelerometer;
    private SensorManager sensorManager;
    /**
     * Previous arguments of onChargeStateChanged; comparing them with the new ones turns level
     * states into start, end and full edges.
     */
    private boolean pluggedIn;
    private boolean screenOff;
    private boolean chargeFull;
    /**
     * Last accelerometer reading cut to whole numbers. All three start at 0 and persist across
     * sensor registrations.
     */
    private int lastX, lastY, lastZ;
    /**
     * Time of the last counted move; a new move counts only when more than 300 ms later.
     */
    private long lastMoveTime = 0;

    // 是否正在充电
    private boolean charging;
    // 倒计时
    private Subscription plugInSubscription;
    // 变化检测
    private Subscription sensorRegistration;

    /**
     * Stays 0 until the first unplug, so the first charge start sees a shake time equal to the
     * current epoch time and always saves its start time.
     */
    private long chargeEndTime; // 记录当前充电结束时的时间，如果在设定时间内再次开始充电，默认为移动手表产生的抖动，不计
    // 入充电时长

    public ChargingStatusPresenter(Context context) {
        this.context = context.getApplicationContext();
        this.audioHelper = AudioHelper.getInstance(this.context);
    }

    /**
     * 处理充电状态变化
     */
    public void onChargeStateChanged(boolean pluggedIn, boolean chargeFull, boolean screenOff) {
        // The start edge needs the previously stored screen state to be on, while the end edge
        // tests the new screenOff argument. With stored pluggedIn false and screenOff false, a
        // call (true, false, false) records a start. The full edge fires once per change from not
        // full to full.
        if (pluggedIn && !this.pluggedIn && !this.screenOff) {
            onChargeStart();
        } else if (!pluggedIn && this.pluggedIn && !screenOff) {
            onChargeEnd();
        }
        if (chargeFull && !this.chargeFull) {
            onChargeFull();
        }
        // Stored only after the edge checks, so the next call compares against this one.
        this.pluggedIn = pluggedIn;
        this.chargeFull = chargeFull;
        this.screenOff = screenOff;
    }

    public synchronized void onPlugStatusChanged(boolean plugIn) {
        // Cancelling the pending timer here means unplugging within 1200 ms of plugging in keeps
        // onChargingStarted from running.
        if (plugInSubscription != null && !plugInSubscription.isUnsubscribed()) {
            plugInSubscription.unsubscribe();
        }

        if (plugIn) {
            // 插入时停止移动检测
            unregisterSensor();
            // A new 1200 ms timer starts only when not yet charging. Observable.timer runs on
            // RxJava's computation scheduler by default, so the delayed work runs off the main
            // thread in the synchronized onChargingStarted.
            if (!charging) {
                // 插入启动校验
                plugInSubscription = Observable.timer(PLUG_IN_DELAY_MS, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object aLong) {
                                onPlugInDelayed((Long) aLong);
                            }

                            public void onPlugInDelayed(Long aLong) {
                                boolean isShutDown = BatteryMonitor.getInstance(context).isShutdown();
                                Logger.debug(TAG, "MSG_SHOW_CHARGE_ACTIVITY isShutDown = " + isShutDown);
                                // No ring, unlock or event while the battery monitor reports a
                                // shutdown.
                                if (!isShutDown) {
                                    onChargingStarted();
                                }
                            }
                        }, new Action1() {
                            @Override
                            public void call(Object throwable) {
                                onPlugInError((Throwable) throwable);
                            }

                            public void onPlugInError(Throwable throwable) {
                                Logger.error(TAG, "dealPluggedInStatusChanged()", throwable);
                            }
                        });
            }
        } else {
            registerSensor();
            // Cleared before the ring is chosen, so playChargeTone picks charge_over and a
            // configured ring uses the close sound path.
            charging = false;
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    judgeChargingRingModel(charging);
                }
            });
        }
    }

    /**
     * 充电铃声
     */
    private void judgeChargingRingModel(boolean plugIn) {
        // The setting is parsed with Integer.parseInt, and a non-numeric value throws
        // NumberFormatException. Null follows the charge config, or the built-in tone when there
        // is none. In vibrate ringer mode every value except 2 gives a short vibration. 1 always
        // vibrates, 3 behaves like null, and 0 plays the built-in tone even when a config exists.
        // 2, and any other value outside vibrate mode, does nothing. Example: value 3 with no
        // config in normal mode plays charge_begin or charge_over.
        Logger.debug(TAG, "judgeChargingRingModel() called");
        String volume = ChargingRingUtil.getSettingChargingRing(context);
        ChargeConfig chargeConfig = ChargeServer.getInstance(context).getCurrentConfig();
        if (null == volume) {//默认
            if (chargeConfig == null) { // 默认铃声
                playChargeTone();
            } else { // 配置的铃声
                // plugIn true selects the config's open sound, false its close sound.
                audioHelper.initChargeRing(plugIn ? chargeConfig.getOpenSoundPath() : chargeConfig.getCloseSoundPath());
            }
        } else {
            final int psmVolume = 2;
            final int vibrateVolume = 1;
            final int volumeIndex = Integer.parseInt(volume);

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (null != audioManager && AudioManager.RINGER_MODE_VIBRATE == audioManager.getRingerMode() && psmVolume != volumeIndex) {
                VibrateHelper vibrateHelper = VibrateHelper.getInstance(context);
                vibrateHelper.shortVibrate();
                return;
            }
            if (vibrateVolume == volumeIndex) {
                VibrateHelper vibrateHelper = VibrateHelper.getInstance(context);
                vibrateHelper.shortVibrate();
                return;
            }
            if (3 == volumeIndex) {
                if (chargeConfig == null) { // 默认铃声
                    playChargeTone();
                } else { // 配置的铃声
                    audioHelper.initChargeRing(plugIn ? chargeConfig.getOpenSoundPath() : chargeConfig.getCloseSoundPath());
                }
            } else if (0 == volumeIndex) {
                playChargeTone();
            }
        }
    }

    private void playChargeTone() {
        // Picks the file from the charging field rather than an argument; both callers set that
        // field before the ring runs.
        int resid = charging ? R.raw.charge_begin : R.raw.charge_over;
        audioHelper.playPromptToneNotification(resid);
    }

    /**
     * 注册传感器监听器.
     */
    private void registerSensor() {
        // Sensor manager and accelerometer are looked up once and reused by later registrations
        // and by unregisterSensor.
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Logger.debug(TAG, "device SensorManager is null,so new another one");
        }
        // 获取加速度传感器
        if (accelerometer == null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 加速度传感器
            Logger.debug(TAG, "device mSensor is null,so new another one");
        }
        // Registration happens on the main thread; the subscription is kept so unregisterSensor
        // can unsubscribe it.
        sensorRegistration = RxUtils.createOnMainThread(new Runnable() {
            @Override
            public void run() {
                sensorManager.registerListener(ChargingStatusPresenter.this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }).subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
    }

    /**
     * 取消传感器监听器.
     */
    private void unregisterSensor() {
        RxUtils.unsubscribeQuietly(sensorRegistration);
        // Removal is also posted to the main thread; the null check covers a plug-in that arrives
        // before any registration.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (sensorManager != null && accelerometer != null) {
                    sensorManager.unregisterListener(ChargingStatusPresenter.this, accelerometer);
                }
            }
        });
    }

    /**
     * Order: set charging, run the ring choice, show the unlock controller (its exceptions only
     * logged), run action flags, then post ChargingStartedEvent, so subscribers see the event
     * after the ring and unlock steps.
     */
    private synchronized void onChargingStarted() {
        charging = true;
        judgeChargingRingModel(charging);
        try {
            UnlockControllerProvider.getInstance(context).show(true);
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
        boolean usableCharge = SystemProperties.getBoolean("persist.sys.charge.usable", false);
        // Action flags run only when persist.sys.charge.usable is false, its default when unset,
        // and no migration is running.
        if (!usableCharge && !MigrateManager.isMigrating(context)) {
            SingletonRegistry.get(ActionHandler.class).handleActionFlags(context, false, true);
        }
        EventBus.getDefault().post(new ChargingStartedEvent());
    }

    /**
     * Writes 0 as the start time, which onChargeFull reads as no recorded start. Start time, last
     * push time and the pushed flag live in AppSettingsStore, while the end time is held only in
     * memory.
     */
    private void clearChargeFullTime() {
        AppSettingsStore.saveChargeStartTime(context, 0L);
    }

    private long getChargeStartTime() {
        return AppSettingsStore.getChargeStartTime(context);
    }

    private void saveChargeStartTime(long time) {
        AppSettingsStore.saveChargeStartTime(context, time);
    }

    private void resetChargeEndTime() {
        chargeEndTime = 0L;
    }

    private long getChargeEndTime() {
        return chargeEndTime;
    }

    private void setChargeEndTime(long time) {
        chargeEndTime = time;
    }

    private long getLastPushTime() {
        return AppSettingsStore.getChargeFullLastPushTime(context);
    }

    private void saveLastPushTime(long time) {
        AppSettingsStore.saveChargeFullLastPushTime(context, time);
    }

    private void resetChargeFullPushed() {
        saveChargeFullPushed(false);
    }

    private boolean isChargeFullPushed() {
        return AppSettingsStore.getChargeFullHadPush(context);
    }

    private void saveChargeFullPushed(boolean push) {
        AppSettingsStore.saveChargeFullHadPush(context, push);
    }

    /**
     * 手表开始充电需要处理的逻辑
     */
    private void onChargeStart() {
        // Example: unplug at 10:00:00 and re-plug at 10:00:30 gives a shake time of 30000 ms. That
        // is not above the 60000 ms threshold, so the start time saved before the unplug is kept.
        long currentTime = System.currentTimeMillis();
        long shakeTime = currentTime - getChargeEndTime();
        if (shakeTime > CHARGE_SHAKE_THRESHOLD_MS) {
            Logger.debug(TAG, "dealChargeChange start charge real start");
            saveChargeStartTime(currentTime);
        } else {  //距上次充电结束不足一分钟，视为移动手表产生的抖动
            Logger.debug(TAG, "dealChargeChange start charge shake time " + shakeTime);
        }
    }

    /**
     * 录充电结束手表的时间，用于判断是否是充电移动手表产生的抖动.
     */
    private void onChargeEnd() {
        Logger.debug(TAG, "dealEndCharging");
        setChargeEndTime(System.currentTimeMillis());
    }

    /**
     * Three gates in order: already pushed, pushed within ten minutes, no recorded start. Only a
     * call that passes all three sends a report.
     */
    private void onChargeFull() {
        // 充满电状态，未推送只做一次
        if (isChargeFullPushed()) {
            Logger.debug(TAG, "dealChargeChange charge full had push");
            return;
        }

        // 未推送，判断是否在间隔时间内
        long currentTime = System.currentTimeMillis();
        // With a successful push five minutes ago, 300000 is at most the 600000 ms interval, and
        // the call returns.
        if (currentTime - getLastPushTime() <= CHARGE_FULL_PUSH_INTERVAL_MS) {
            Logger.debug(TAG, "dealChargeChange charge full last push in 10 minutes");
            return;
        }

        // 未推送，不在间隔时间内，取得充电开始时间，做充满电推送
        long startTime = getChargeStartTime();
        if (startTime != 0L) {
            // Start and end times are reset before sending, so a later full edge without a new
            // saved start sends nothing, whatever the result of this push.
            clearChargeFullTime();
            resetChargeEndTime();

            long duration = currentTime - startTime;
            // Integer division truncates: 5,399,999 ms gives 89 minutes, and anything under 60000
            // ms gives 0.
            long minute = duration / 1000L / 60L;
            Logger.debug(TAG, "dealChargeChange charge full, duration = " + duration + "---minute = " + minute);

            final WatchQuickChargeParams watchQuickCharge = new WatchQuickChargeParams();
            String timeTmp = "" + minute;
            watchQuickCharge.setChargeTime(timeTmp);
            watchQuickCharge.setChargeModule(2);
            //手表编号获取过程为异步操作
            Observable.create(new Observable.OnSubscribe() {
                @Override
                public void call(Object o) {
                    subscribeWatchId((Subscriber<? super String>) o);
                }

                // Runs on an IO thread; the push is started from there once onNext delivers the
                // id.
                public void subscribeWatchId(Subscriber<? super String> subscriber) {
                    String imei = WatchUtil.getWatchId();
                    subscriber.onNext(imei);
                    subscriber.onCompleted();
                }

            }).subscribeOn(Schedulers.io()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    Logger.error(TAG, "dealChargeFull ", throwable);
                }

                @Override
                public void onNext(Object o) {
                    onWatchIdLoaded((String) o);
                }

                public void onWatchIdLoaded(String imei) {
                    Logger.debug(TAG, "dealChargeFull watchId = " + imei);
                    watchQuickCharge.setWatchId(imei);
                    pushChargeFull(watchQuickCharge);
                }
            });
        }
    }

    /**
     * 推送充满电信息到服务器
     */
    private void pushChargeFull(WatchQuickChargeParams watchQuickCharge) {
        Logger.debug(TAG, "pushChargeFull watchQuickCharge = " + watchQuickCharge.toString());
        new QuickChargeRequest(context).requestQuickCharge(watchQuickCharge)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "pushChargeFull onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG, "pushChargeFull Throwable " + e.toString());
                    }

                    @Override
                    public void onNext(Object result) {
                        handlePushResult((String) result);
                    }

                    public void handlePushResult(String result) {
                        Logger.debug(TAG, "pushChargeFull onNext " + result);
                        // Only an exact "1" marks the report as pushed and stamps the push time;
                        // other results and errors record nothing.
                        if (!TextUtils.isEmpty(result) && CHARGE_PUSH_SUCCESS.equals(result)) {
                            saveLastPushTime(System.currentTimeMillis());
                            saveChargeFullPushed(true);
                        }
                    }
                });
    }

    /**
     * Counts a move when the axis with the strictly largest change from the previous reading
     * changed by more than 2, and over 300 ms have passed since the last move. A move clears the
     * pushed flag and unregisters the sensor, ending detection until the next unplug. Before the
     * first reading the previous values are 0.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor == null) {
            Logger.debug(TAG, "current get a null TYPE_ACCELEROMETER sensor ");
            return;
        }

        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            int x = (int) sensorEvent.values[0];
            int y = (int) sensorEvent.values[1];
            int z = (int) sensorEvent.values[2];
            int deltaX = Math.abs(lastX - x);
            int deltaY = Math.abs(lastY - y);
            int deltaZ = Math.abs(lastZ - z);

            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis();

            // Previous values update on every event, not only on counted moves, so slow drift
            // never adds up to a move.
            lastX = x;
            lastY = y;
            lastZ = z;

            if (dominantAxisDelta(deltaX, deltaY, deltaZ) > 2 && time - lastMoveTime > 300) {
                lastMoveTime = time;
                resetChargeFullPushed();
                unregisterSensor();
                Logger.debug(TAG, "watch is moved,so we can clean the charge uploaded status");
            }
        }
    }

    /**
     * Returns the strictly largest delta, or 0 when the largest is shared. (4, 1, 1) gives 4 and
     * (3, 3, 1) gives 0, so a tie never counts as a move.
     */
    public int dominantAxisDelta(int deltaX, int deltaY, int deltaZ) {
        int result = 0;

        if (deltaX > deltaY && deltaX > deltaZ) {
            result = deltaX;
        }

        if (deltaY > deltaX && deltaY > deltaZ) {
            result = deltaY;
        }

        if (deltaZ > deltaX && deltaZ > deltaY) {
            result = deltaZ;
        }

        return result;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * Builds the quick-charge service against the server base URL and maps its response through
     * ResponseMapper to the String handled in pushChargeFull.
     */
    public static class QuickChargeRequest extends BaseHttpService {

        public QuickChargeRequest(Context context) {
            super(context);
        }

        public Observable<String> requestQuickCharge(WatchQuickChargeParams params) {
            return this.httpClient
                    .createService(ServerUrls.getBaseUrl(context), IWatchQuickChargeHttp.class)
                    .watchQuickCharge(params)
                    .map(new ResponseMapper());
        }
    }
}
