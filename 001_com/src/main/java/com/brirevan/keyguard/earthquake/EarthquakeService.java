/*
 * Handles an incoming earthquake alert carried as the "earthquakeInfo" intent extra, dropping it
 * when the master switch property is off or when it exactly matches the last handled event, which
 * is kept in static fields. For a new event it starts watching call state, stores the event's
 * signature lines, then loads the last known location asynchronously and estimates local intensity
 * from magnitude and haversine distance. Events at or above the intensity threshold push the
 * location to WatchLossTracker and start its processing with alertListener, whose callbacks drive
 * the warning view, wake lock, ring muting and speaker routing. Weaker events are posted to the
 * server and may raise a notification. onDestroy undoes the call listener, the self-binding, the
 * arrival flag, the ring volume and the audio routing.
 */
package com.brirevan.keyguard.earthquake;

import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Subscriber;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.brivitor.sdk.entity.EarthquakeEntity;
import com.brirevan.i3launcher.AodManager;
import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.DisplayUtil;
import com.brirevan.i3launcher.EarthquakeAlarmHelper;
import com.brirevan.i3launcher.EarthquakeBehavior;
import com.brirevan.i3launcher.EarthquakeCalculator;
import com.brirevan.i3launcher.EarthquakeConstants;
import com.brirevan.i3launcher.EarthquakeListener;
import com.brirevan.i3launcher.EarthquakeLocationHelper;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MomentRouter;
import com.brirevan.i3launcher.NotificationUtils;
import com.brirevan.i3launcher.RouterFactory;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.TaskWakeLock;
import com.brirevan.i3launcher.WatchLossTracker;
import com.brirevan.i3launcher.develop.kill.ForbidListener;
import com.brirevan.initservice.audio.AudioHelper;
import com.brirevan.keyguard.earthquake.data.DbLocationBean;
import com.brirevan.keyguard.earthquake.data.EarthquakeInfo;
import com.brirevan.keyguard.earthquake.net.EarthquakeServiceProxy;
import com.brirevan.keyguard.earthquake.view.EarthquakeTipActivity;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.SharedManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Description : 地震预警主类
 */

public class EarthquakeService extends IntentService {
    private static final String TAG = "EarthquakeService";
    /**
     * These four static fields outlive a single service instance while the process lives, so the
     * duplicate check also works across separate starts; the -1 defaults make the first event pass
     * unless it carries exactly these values.
     */
    private static int eventId = -1;
    private static float latitude = -1F;
    private static float longitude = -1F;
    private static float magnitude = -1F;
    /**
     * Replaced by each handled intent and read later by alertListener, updateView and the location
     * callback, so those callbacks see the most recent event.
     */
    private EarthquakeInfo earthquakeInfo;
    private EarthquakeLocationHelper locationSource;
    private EarthquakeServiceProxy serviceProxy;
    private AudioHelper audioHelper;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private EarthquakeConnection serviceConnection;
    private TelephonyManager telephonyManager;
    private PhoneStateWatcher phoneStateWatcher;
    /**
     * A value of -1 means no ring volume has been saved; onError saves it once before muting, and
     * onDestroy restores it.
     */
    private int savedRingVolume = -1;

    public EarthquakeService() {
        super("EarthquakeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // Unset or any value other than 1 counts as off, because the default passed here is 0.
            boolean openState =
                    SystemProperties.getInt("persist.sys.earthquake.master.switch", 0) == 1;
            if (!openState) {
                // 总开关关闭
                Logger.debug(TAG, "地震预警总开关未打开");
                return;
            }
            // 重复地震
            earthquakeInfo = intent.getParcelableExtra("earthquakeInfo");

            // Float fields are compared exactly, so an update with the same event id but a changed
            // magnitude or position passes and is handled as a new event.
            if (eventId == earthquakeInfo.getEventId()
                    && latitude == earthquakeInfo.getLatitude()
                    && longitude == earthquakeInfo.getLongitude()
                    && magnitude == earthquakeInfo.getMagnitude()) {
                Logger.debug(TAG, "完全一样的重复地震，过滤");
                return;
            }
            // The signature is recorded before the location check, so an identical repeat is
            // dropped even when the first copy fell below the threshold.
            eventId = earthquakeInfo.getEventId();
            latitude = earthquakeInfo.getLatitude();
            longitude = earthquakeInfo.getLongitude();
            magnitude = earthquakeInfo.getMagnitude();

            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // The same watcher object is kept so that onDestroy can unregister the exact listener
            // registered here.
            if (phoneStateWatcher == null) {
                phoneStateWatcher = new PhoneStateWatcher();
            }
            // 电话状态的监听
            telephonyManager.listen(phoneStateWatcher, PhoneStateListener.LISTEN_CALL_STATE);
            saveSignature(earthquakeInfo);


            // The location arrives on the main thread after onHandleIntent has returned; the
            // self-binding made in onStartCommand keeps the service alive after IntentService
            // stops itself, so this callback can still run.
            locationSource.getLastKnownLocation()
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error(TAG, "error " + e);

                        }

                        @Override
                        public void onNext(Object dbLocationBean) {
                            // Each emitted item is cast to DbLocationBean before the threshold
                            // check.
                            checkLocation((DbLocationBean) dbLocationBean);
                        }

                        public void checkLocation(final DbLocationBean dbLocationBean) {
                            boolean compare = isAboveThreshold(dbLocationBean,
                                    earthquakeInfo);
                            // Above threshold: the alarm EarthquakeAlarmHelper keys with 2 is
                            // cancelled, the tracker gets the device location first, and only then
                            // does updateView start event processing.
                            if (compare) {
                                // 只有超过阈值才上报
                                EarthquakeAlarmHelper.cancelAlarm(EarthquakeService.this, 2);
                                // 上报
                                reportLocation(dbLocationBean);
                                updateView();
                            } else {
                                Logger.debug(TAG, "低于阈值的地震，不预警");
                                // 也需要上报
                                serviceProxy.postEarthquakeInfo(earthquakeInfo);
                            }

                        }

                    });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceProxy = new EarthquakeServiceProxy(this);
        audioHelper = AudioHelper.getInstance(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        locationSource = new EarthquakeLocationHelper(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When MomentRouter reports watch-loss status, the tracker is stopped and reset before the
        // new intent is queued for onHandleIntent.
        if (MomentRouter.isWatchLossStatus()) {
            stopWarning();
        }

        // The service binds to itself with BIND_AUTO_CREATE. While it is bound, the system does
        // not destroy it when IntentService calls stopSelf, so the asynchronous callbacks can
        // finish. The field holds the latest connection, and onDestroy unbinds that one.
        serviceConnection = new EarthquakeConnection();
        bindService(new Intent(getApplicationContext(), EarthquakeService.class), serviceConnection,
                BIND_AUTO_CREATE);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Both callbacks are empty; the object only serves as the handle for bindService and
     * unbindService.
     */
    class EarthquakeConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * 修改视图,进入预警view
     */
    public void updateView() {
        // The AOD view is removed and brightness is set on the main thread, using the value
        // DisplayUtil derives from level 4.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                AodManager.getInstance().destroyAodView();
                DisplayUtil.setScreenBrightness(EarthquakeService.this,
                        DisplayUtil.toBrightnessValue(4));
            }
        });

        Logger.debug(TAG, "updateView");
        // Hands every field of the current event plus alertListener to the tracker; from here the
        // tracker's callbacks drive the warning UI.
        WatchLossTracker.INSTANCE.processEarthquake(this, earthquakeInfo.getEventId(), earthquakeInfo.getUpdate(),
                earthquakeInfo.getLongitude(), earthquakeInfo.getLatitude(),
                earthquakeInfo.getEpicenter(), earthquakeInfo.getDepth(),
                earthquakeInfo.getMagnitude(), earthquakeInfo.getStartAt(),
                earthquakeInfo.getUpdateAt(), alertListener);
    }

    /**
     * Receives the tracker's stages for the current event. onReceived shows the first view,
     * onUpdated refreshes it and schedules an alarm, onProgress sets the icon, onFinished combines
     * these, and onError posts intensity and silences or reroutes audio.
     */
    private final EarthquakeListener alertListener = new EarthquakeListener() {
        @Override
        public void onWarning( EarthquakeEntity entity) {
        }

        @Override
        public void onReceived( EarthquakeEntity entity) {
            // The screen-waking wake lock is taken before the view is shown, and this happens even
            // when no router is available.
            acquireWakeLock();
            MomentRouter router = RouterFactory.getService(MomentRouter.class);
            if (router != null) {
                Logger.debug(TAG, "showEarlyWarningView ：" + entity);
                // The router is released before showEarthquake; false here and true in onUpdated
                // mark the first display versus an update.
                router.release();
                EarthquakeBehavior.logEvent(EarthquakeService.this,
                        "Earthquake_UI_created", earthquakeInfo
                                .getEventId(), earthquakeInfo.getUpdate());
                router.showEarthquake(entity, false);
            }
        }

        @Override
        public void onUpdated( EarthquakeEntity entity) {
            MomentRouter router = RouterFactory.getService(MomentRouter.class);
            if (router != null) {
                router.showEarthquake(entity, true);
                // The next alarm is scheduled on every update that reaches a router, while
                // checkLocation cancels the alarm keyed with 2 when a new strong event starts.
                EarthquakeAlarmHelper.setNextAlarm(EarthquakeService.this, 0, 0, 2, 2);
            }
        }

        @Override
        public void onFinished( final EarthquakeEntity entity) {
            Logger.debug(TAG, "showDeadZoneView ：" + entity);
            // The finished state shows the same view as onReceived and passes -1 as the progress
            // icon. After 10000 ms it switches to the updated view on the main thread.
            onReceived(entity);
            onProgress(-1);
            RxUtils.runAfterBackground(new Runnable() {
                @Override
                public void run() {
                    // Runs the whole onUpdated path, including setNextAlarm, once the delay has
                    // passed.
                    onUpdated(entity);
                }
            }, 10000L);
        }

        @Override
        public void onProgress( int progress) {
            // Media volume is set to half on every progress call, before the icon is changed.
            audioHelper.setMediaVolumePercent(0.5f);
            MomentRouter router = RouterFactory.getService(MomentRouter.class);
            if (router != null) {
                router.setIcon(progress);
            }
        }

        @Override
        public void onError( EarthquakeEntity entity) {

            Logger.debug(TAG, "onProcessFinish");

            // Without a current intensity nothing else happens: no server post, no arrival
            // broadcast, no muting.
            if (entity.getCurIntensity() == null) {
                return;
            } else {
                // Stored on the shared event so that the server post below carries the intensity.
                earthquakeInfo.setIntensity(entity.getCurIntensity());
                RxUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // post给服务器
                        serviceProxy.postEarthquakeInfo(earthquakeInfo);
                        // 其他APP收到这个地震感应消息
                        SystemProperties.setInt("sys.earthquake.arrival", 1);
                        // The broadcast follows the property write, so receivers that read
                        // sys.earthquake.arrival see 1.
                        Intent intent = new Intent("com.brirevan.action.earthquake.arrival");
                        sendBroadcast(intent);

                        TelephonyManager tm = (TelephonyManager) getSystemService(Context
                                .TELEPHONY_SERVICE);
                        // A ringing call is silenced by setting ring volume to 0. onDestroy
                        // restores the previous value only if it is still 0.
                        if (tm != null && audioManager != null && tm.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                            // The value is saved only while savedRingVolume is unset, so a second
                            // ringing call during the same event cannot overwrite the original
                            // volume with the muted 0.
                            if (savedRingVolume < 0) {
                                savedRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                            }
                            audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
                        }

                        // One general forbid call is made, then one call per package listed by
                        // EarthquakeConstants.getBlockedPackages.
                        ForbidListener.Instance.onForbid(getApplicationContext(), false, false);

                        if (EarthquakeConstants.getBlockedPackages().length > 0) {
                            for (String packageName : EarthquakeConstants.getBlockedPackages()) {
                                ForbidListener.Instance.onForbid(EarthquakeService.this,
                                        packageName);
                            }
                        }
                        // Audio routing comes last, after the broadcast and forbid calls.
                        enableSpeakerAudio();

                    }
                });
            }
        }
    };

    public void reportLocation(DbLocationBean dbLocationBean) {
        // Initializes the tracker with a fixed label, then passes longitude before latitude and
        // empty strings for the four remaining location fields.
        WatchLossTracker.INSTANCE.init(this, "示例手表");
        WatchLossTracker.INSTANCE.setLocation(dbLocationBean.getLongitude(), dbLocationBean.getLatitude(), "", "",
                "", "");
    }

    /**
     * Posts a tap-to-open notification for weak events, sending the formatted epicenter text to
     * EarthquakeTipActivity.
     */
    private void showNotification(Context context, EarthquakeInfo earthquakeInfo) {
        NotificationUtils.createNotificationChannel(context);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "1024");
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        String content = context.getString(AppResources14.StringRes.earthquake_alert);

        String epicenter = context.getString(AppResources14.StringRes.epicenter_tips);
        Date date = new Date(earthquakeInfo.getStartAt());
        // Formats startAt as a 24-hour time of day in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String time = sdf.format(date);
        // At most one decimal place, so 4.56 becomes "4.6" and 5.0 becomes "5".
        DecimalFormat df = new DecimalFormat("#.#");

        // The resource string takes three arguments in this order: time, epicenter, magnitude.
        epicenter = String.format(epicenter, time, earthquakeInfo.getEpicenter(),
                df.format(earthquakeInfo.getMagnitude()));

        Intent intent = new Intent(context, EarthquakeTipActivity.class);
        intent.putExtra("earthquake_detail", epicenter);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a newer
        // notification replaces the detail extra of an older one.
        PendingIntent pi =
                PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setTicker(context.getResources().getString(AppResources14.StringRes.earthquake_alert))
                .setAutoCancel(true)
                .setContentTitle(context.getString(AppResources14.StringRes.earthquake_alert))
                .setContentIntent(pi)
                .setContentText(epicenter);
        NotificationUtils.setIcons(context, mBuilder, AppResources14.DrawableIds.ic_earthquake_warnning, AppResources14.DrawableIds
                .ic_earthquake_warnning);
        Notification notification = mBuilder.build();
        // The default notification ringtone plus vibrate and sound defaults are set on the built
        // object; the fixed id 2002 makes each weak-event notification replace the previous one.
        notification.sound = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        notification.defaults = Notification.DEFAULT_VIBRATE
                |
                Notification
                        .DEFAULT_SOUND;
        if (mNotificationManager != null) {
            mNotificationManager.notify(2002, notification);
            Logger.debug(TAG, "Notification show");
        } else {
            Logger.error(TAG, "notificationManager is null");
        }

    }

    /**
     * Moves output away from Bluetooth SCO, requests music focus and turns the speakerphone on
     * when focus is granted now or gained later, switches to communication mode, and sets media
     * volume to half.
     */
    private void enableSpeakerAudio() {

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn()) {
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            }
            audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        audioManager.setSpeakerphoneOn(true);
                    }

                }
            };
            int requestResult = audioManager.requestAudioFocus(audioFocusListener, AudioManager
                    .STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioManager.setSpeakerphoneOn(true);
            }

            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        audioHelper.setMediaVolumePercent(0.5f);
    }

    /**
     * Reverses enableSpeakerAudio on the field AudioManager from onCreate: speakerphone off,
     * normal mode, and focus abandoned when a focus listener was created.
     */
    private void restoreAudio() {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            if (audioFocusListener != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        }
    }

    /**
     * Joins the signature list in reverse order with newlines, so ["a","b","c"] is saved as
     * "c\nb\na". An empty list saves an empty string, and each call overwrites the "signature"
     * key.
     */
    public void saveSignature(EarthquakeInfo earthquakeInfo) {
        List<String> data = earthquakeInfo.getSignature();
        StringBuilder result = new StringBuilder();
        for (int i = data.size() - 1; i >= 0; i--) {
            result.append(data.get(i));
            if (i > 0) {
                result.append("\n");
            }
        }
        SharedManager.getInstance(this)
                .saveString("signature", String.valueOf(result));
    }

    private boolean isAboveThreshold(DbLocationBean locationBean, EarthquakeInfo earthquakeInfo) {
        // The intensity threshold defaults to 2 when the property is unset.
        int threshold = SystemProperties.getInt("persist.sys.earthquake.threshold",
                2);
        float distance = EarthquakeCalculator.haversineDistance(locationBean.getLatitude(),
                locationBean
                        .getLongitude(),
                earthquakeInfo.getLatitude(), earthquakeInfo.getLongitude());
        float filterThreshold = EarthquakeCalculator.estimateIntensity(earthquakeInfo
                .getMagnitude(), distance);
        boolean compare;
        // The comparison is inclusive: an estimated intensity of exactly 2.0 against threshold 2
        // counts as above threshold.
        if (filterThreshold >= threshold) {
            compare = true;
        } else {
            compare = false;
        }
        // 开启弱震通知预警的时候
        boolean openState =
                SystemProperties.getInt("persist.sys.earthquake.notice.switch", 0) == 1;
        Logger.debug(TAG, "弱震开关：" + openState + " 烈度阈值 ：" + threshold + " 计算出的阈值 : " + filterThreshold);
        // The notification appears only when the weak-quake switch is 1 and the estimate is
        // positive but below threshold; for example, 1.5 against 2 notifies, while 0 does not.
        if (openState && filterThreshold > 0F && !compare) {
            showNotification(this, earthquakeInfo);
        }
        // 超过指定时间
        final long localTime = System.currentTimeMillis() - earthquakeInfo.getUpdateAt();
        // Events whose last update is more than 300000 ms (five minutes) old are logged as missed,
        // but the returned decision is unchanged, so the warning still proceeds.
        if (localTime > 300000L) {
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    EarthquakeBehavior.logMissedEarthquake(EarthquakeService.this, earthquakeInfo);
                }
            });
        }
        return compare;
    }


    /**
     * Stops and resets the shared tracker; used on watch-loss status before a new intent is
     * handled.
     */
    public void stopWarning() {
        WatchLossTracker.INSTANCE.stop();
        WatchLossTracker.INSTANCE.reset();
    }

    /**
     * 移除电话监听
     */
    @Override
    public void onDestroy() {
        Logger.debug(TAG, "此报地震预警结束");
        super.onDestroy();
        if (telephonyManager != null) {
            // LISTEN_NONE unregisters the watcher registered in onHandleIntent.
            telephonyManager.listen(phoneStateWatcher, PhoneStateListener.LISTEN_NONE);
        }
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        // Clears the arrival flag that onError sets to 1.
        SystemProperties.setInt("sys.earthquake.arrival", 0);
        if (savedRingVolume >= 0 && audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_RING, savedRingVolume,
                    0);
        }
        // Restores speaker and mode after the ring volume.
        restoreAudio();
    }


    /**
     * Stops the tracker when a call rings or is answered; an idle state leaves it running.
     */
    class PhoneStateWatcher extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Logger.debug(TAG, "state---->>" + state);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    WatchLossTracker.INSTANCE.stop();
                default:
            }
        }
    }


    private void acquireWakeLock() {
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A dim-screen lock that also wakes the device; the 240000 ms timeout releases it after
        // four minutes. Each call creates a new lock and overwrites the field.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "com.brirevan.earthquake");
        wakeLock.acquire(240000L);
        // The shared TaskWakeLock is released once this service's own lock is held.
        TaskWakeLock.getInstance(getApplication()).release();
    }


}
