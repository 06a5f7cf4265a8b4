/*
 * Receives each posted and removed notification, binds the notification listener service at
 * construction, and fans notifications out to the registered NotificationCallback objects on the
 * main thread and to AntiAddictionService. For posts, it also filters by flags and mode, and then
 * decides whether to wake the screen, play a sound and vibrate. lastSoundKey links the two paths:
 * it stops a re-post with the same key from sounding again while the screen was on, and it is
 * cleared when that notification is removed or when resetLastSoundKey runs. Playback is delegated
 * to NotificationHelper2 and vibration to VibrateHelper.
 */
package com.brirevan.i3launcher;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.brirevan.initservice.audio.ModeHelper;
import com.brirevan.initservice.audio.VibrateHelper;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.utils.ModeUtils;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.systemui.statusbar.notification.NotificationListener;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NotificationService {

    private static volatile NotificationService instance;
    private static final String LOG_TAG = "NotificationServeImpl";
    /**
     * True on KitKat and earlier; it selects how wakeUpScreen dismisses the unlock screen.
     */
    private static final boolean LEGACY_SDK = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;

    private NotificationHelper2 notificationHelper;
    /**
     * Plain ArrayList that holds each callback once. It is iterated inside main-thread runnables
     * and changed by register and unregister.
     */
    private List<NotificationCallback> callbacks = new ArrayList<NotificationCallback>();
    private Context context;
    private VibrateHelper vibrateHelper;
    private ModeHelper modeHelper;
    /**
     * Created on the first wake and reused; each wake restarts its timed hold.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Key of the last notification that reached the ringer-mode step, whether or not any sound or
     * vibration followed.
     */
    private String lastSoundKey;

    /**
     * BIND_AUTO_CREATE creates NotificationListener if it is not running. The ServiceConnection is
     * not stored, so nothing here ever unbinds it. The elapsed construction time is logged in
     * milliseconds.
     */
    public NotificationService() {
        long start = System.currentTimeMillis();
        context = AppContext.getAppContext();
        notificationHelper = NotificationHelper2.getInstance();
        vibrateHelper = VibrateHelper.getInstance(context);
        modeHelper = ModeHelper.getInstance(context);

        // 绑定通知监听服务
        Intent intent = new Intent(context, NotificationListener.class);
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger.debug(LOG_TAG, "绑定service!!!");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.debug(LOG_TAG, "解绑service!!!");
            }
        }, Context.BIND_AUTO_CREATE);
        long end = System.currentTimeMillis();
        Logger.debug(LOG_TAG,"NotificationServeImpl,costTime:" +(end - start) + "ms");
    }

    /**
     * 单例获取
     *
     * @return 单例对象
     */
    public static NotificationService getInstance() {
        if (instance == null) {
            synchronized (NotificationService.class) {
                if (instance == null) {
                    instance = new NotificationService();
                }
            }
        }
        return instance;
    }

    /**
     * 注册通知回调监听
     *
     * @param callback 回调
     */
    public void registerNotificationCallback(NotificationCallback callback) {
        Logger.debug(LOG_TAG, "registerNotificationReceiver");
        // Keeps each callback at most once. A null callback can be stored once, and the dispatch
        // loops skip it.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * 注销通知回调监听
     *
     * @param callback 回调
     */
    public void unregisterNotificationCallback(NotificationCallback callback) {
        // Removing a callback that was never registered does nothing.
        callbacks.remove(callback);
    }

    /**
     * 处理通知的提交
     *
     * @param sbn 通知对象
     */
    public void onNotificationPosted(final StatusBarNotification sbn) {

        Notification notification = sbn.getNotification();
        Logger.debug(LOG_TAG, String.format("dealNotificationPosted:packageName=%s" + ",flags=0x%s", sbn.getPackageName(), Integer.toHexString(notification.flags)));

        if (NotificationHelper3.hasOngoingExtraFlag(sbn) ||
                NotificationHelper3.hasGroupSummaryFlag(sbn) ||
                NotificationHelper3.hasNoClearFlag(sbn)) {

            return;
        }

        // Callbacks run later on the main thread, after this method returns, so they may touch
        // views.
        Runner.postOnMain(new Runnable() {
            @Override
            public void run() {
                if (!callbacks.isEmpty()) {
                    for (NotificationCallback callback : callbacks) {
                        if (null != callback) {
                            callback.postedNotification(sbn);
                        }
                    }
                }
            }
        });

        SingletonRegistry.get(AntiAddictionService.class).onNotificationPosted(sbn);

        // 这些通知不响铃、不震动
        if (NotificationHelper3.hasInsistentFlag(sbn) ||
                NotificationHelper3.hasLocalOnlyFlag(sbn) ||
                NotificationHelper3.hasAutoCancelFlag(sbn)) {

            return;
        }

        if (!ModeUtils.showNotification(sbn)) {
            Logger.info(LOG_TAG, "current mode , showNotification false ");
            return;
        }

        handleSoundAndVibrate(sbn);
    }


    /**
     * 处理通知的移除
     *
     * @param sbn 通知对象
     */
    public void onNotificationRemoved(final StatusBarNotification sbn) {
        Logger.debug(LOG_TAG, "dealNotificationRemoved sbn = " + sbn);
        String key = NotificationHelper3.getNotificationKey(sbn);

        if (Objects.equals(lastSoundKey, key)) {
            lastSoundKey = null;
        }
        Runner.postOnMain(new Runnable() {
            @Override
            public void run() {
                if (!callbacks.isEmpty()) {
                    for (NotificationCallback callback : callbacks) {
                        if (null != callback) {
                            callback.removedNotification(sbn);
                        }
                    }
                }
            }
        });
        SingletonRegistry.get(AntiAddictionService.class).onNotificationRemoved(sbn);
    }


    /**
     * 处理通知的声音、震动、亮屏
     *
     * @param sbn 通知对象
     */
    private void handleSoundAndVibrate(StatusBarNotification sbn) {
        boolean isInCall = QuickDialUtil.isInCall(context);

        //通话中或当前模式不显示通知时都不执行
        boolean canSoundAndVibrate = !isInCall && ModeManager.getInstance()
                .getCurrentConfig()
                .showNotification();

        Logger.info(LOG_TAG, "canSoundAndVibrate ; isActiveCall = " + isInCall);
        if (!canSoundAndVibrate) {
            return;
        }

        // Read before wakeUpScreen, so it reflects the screen state before this notification
        // arrived.
        boolean oldState = PowerUtil.isScreenOn(context);

        boolean onUSB = BatteryHelper.getInstance(context).isPluggedIn();
        // Defaults to 0 when the property is unset, which leaves waking off.
        int notifyFlag = SystemProperties.getInt("persist.sys.notify.flag", 0);

        if (!onUSB && notifyFlag == 1) {
            if (!oldState) {
                ScreenOnStats.markNotificationWake();                //只处理上一次是灭屏的通知提醒，之前是亮屏的不处理
            }
            wakeUpScreen();
        }

        Logger.debug(LOG_TAG, "dealSoundAndVibrate:oldState=" + oldState + ",isPluggedIn=" + onUSB + ",notifyFlag" + notifyFlag);
        String key = NotificationHelper3.getNotificationKey(sbn);
        // Example: key A posts with the screen on and sounds, then re-posts with the screen still
        // on and is silent. If the screen was off at the re-post, it sounds again.
        if (oldState && Objects.equals(key, lastSoundKey)) {
            return;
        }
        // Recorded before the ringer mode is checked, so a post made in silent mode still counts
        // as the last sounded key.
        lastSoundKey = key;

        final int ringerMode = modeHelper.getCurrentRingMode();
        Logger.debug(LOG_TAG, "doSoundAndVibrate ringerMode = " + ringerMode);
        // 模式3既响铃又震动
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL || ringerMode == 3) {
            playNotificationSound(sbn);
        }

        if (ringerMode == AudioManager.RINGER_MODE_VIBRATE || ringerMode == 3) {
            vibrateForNotification(sbn);
        }

    }


    /**
     * 播放通知声音
     *
     * @param sbn 通知对象
     */
    private void playNotificationSound(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        boolean useDefaultSound = (notification.defaults & Notification.DEFAULT_SOUND) != 0;
        Uri soundUri;
        if (useDefaultSound) {
            soundUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);

            if (soundUri == null || TextUtils.isEmpty(soundUri.getScheme())) {
                Logger.debug(LOG_TAG, "playNotificationSound:soundName=" + SystemProperties.get("ro.config.notification_sound", ""));
                return;
            }
        } else {
            soundUri = notification.sound;
        }
        Logger.debug(LOG_TAG, "playNotificationSound soundUri " + soundUri);
        if (soundUri != null && !TextUtils.isEmpty(soundUri.getScheme())) {
            notificationHelper.playSoundFromUri(soundUri);
        }
    }

    /**
     * 通知震动
     *
     * @param sbn 通知对象
     */
    private void vibrateForNotification(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        long[] pattern;
        boolean useDefaultVibrate = (notification.defaults & Notification.DEFAULT_VIBRATE) != 0;
        if (useDefaultVibrate) {
            pattern = VibrateHelper.NOTIFICATION_DEFAULT_PATTERN;
        } else {
            pattern = notification.vibrate;
        }
        if (pattern != null) {
            vibrateHelper.notificationVibrate(pattern);
        }
    }

    /**
     * 来通知点亮屏幕
     */
    private void wakeUpScreen() {
        Logger.debug(LOG_TAG, "wakeUpScreen");
        if (LEGACY_SDK) {
            UnlockController unlockControllerProvider = UnlockControllerProvider.getInstance(context);
            unlockControllerProvider.hideWithReason("com.brirevan.i3launcher.other.pulldown.NotificationServeImpl.wakeUpScreen");
        } else {
            context.sendBroadcast(new Intent().setAction("com.brirevan.launcher.unlock").putExtra("show", "false"));
        }

        // Created outside the runnable, so wakeLock is non-null by the time the main-thread code
        // runs.
        if(wakeLock == null){
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "launcher:NotificationServeImpl");
        }
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if(wakeLock.isHeld()){
                    wakeLock.release();
                }
                wakeLock.acquire(7000);
            }
        });
    }

    /**
     * Lets the next post with the same key sound even while the screen is on.
     */
    public void resetLastSoundKey() {
        lastSoundKey = null;
    }


    /**
     * Ends the 7-second hold early. It does nothing if no lock was ever created or if the hold
     * already timed out.
     */
    public void releaseWakeLock() {
        Logger.debug(LOG_TAG, "reset duration!");
        Logger.debug(LOG_TAG,"releaseWakeUp");
        if(wakeLock != null && wakeLock.isHeld()){
            wakeLock.release();
        }
    }

}
