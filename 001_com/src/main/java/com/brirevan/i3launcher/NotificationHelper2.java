/*
 * Turns a status bar notification into a view, an icon and a ticker, and acts on user clicks by
 * launching the notification's target and, unless it must be kept, removing it. Removal is not
 * done here: a NotificationState event goes on the default EventBus, plus a broadcast when the
 * notification comes from the binding package. While the password lock is active, a click is
 * parked in pendingNotification and a runtime receiver waits for the unlock broadcasts to replay
 * or drop it. Notification sounds share one lazily created MediaPlayer, which is reset and
 * prepared again for each sound.
 */
package com.brirevan.i3launcher;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.brirevan.ultraframework.app.PendingIntentEx;

import java.io.IOException;
import java.util.Objects;
import org.greenrobot.eventbus.EventBus;

/**
 * 通知的跳转、删除及声音播放
 */
public class NotificationHelper2 {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built object.
     */
    private static volatile NotificationHelper2 instance;
    private static final String LOG_TAG = "NotificationHelper";

    /**
     * 删除绑定应用的通知
     */
    private static final String ACTION_DELETE_BINDING_APP_NOTIFICATION = "com.brirevan.i3launcher.action.ACTION_DELETE_BINDING_APP_NOTIFICATION";
    /**
     * Extra key that carries the int notification id in the delete broadcast sent to the binding
     * package.
     */
    private static final String KEY_DELETE_BINDING_APP_NOTIFICATION_ID = "com.brirevan.i3launcher.key.KEY_DELETE_BINDING_APP_NOTIFICATION_ID";
    private static final String ACTION_DELETE_ONGOING_APP_NOTIFICATION = "com.brirevan.i3launcher.action.ACTION_DELETE_ONGOING_APP_NOTIFICATION";
    /**
     * Public so other code can send it; on receipt, unlockReceiver replays the parked click once
     * the password lock is gone.
     */
    public static final String ACTION_UNLOCK_PASSWORD_SUCCESS = "com.brirevan.i3launcher.action.UNLOCK_PASSWORD_SUCCESS";
    /**
     * When this action arrives with EXTRA_UNLOCK_SHOW true, the parked click is dropped and the
     * receiver is unregistered.
     */
    private static final String ACTION_UNLOCK = "com.brirevan.i3launcher.action.UNLOCK";
    private static final String EXTRA_UNLOCK_SHOW = "com.brirevan.i3launcher.extra.UNLOCK_SHOW";

    private static final boolean LEGACY_SDK = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;

    /**
     * Holds only the latest click made while locked, so a second locked click overwrites the
     * first. It is cleared after a replay or when ACTION_UNLOCK arrives with show true.
     */
    private StatusBarNotification pendingNotification;                      //待处理的通知
    private Context context;
    /**
     * Created on the first sound and reused after that. It is touched only inside the runnables
     * handed to Runner.postInBackground.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Stops unlockReceiver from being registered twice. It is set only when registerReceiver
     * succeeds and cleared when the receiver is unregistered.
     */
    private boolean receiverRegistered = false;

    private NotificationHelper2() {
        context = AppContext.getAppContext();
    }

    /**
     * 单例获取
     *
     * @return 单例对象
     */
    public static NotificationHelper2 getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from creating two helpers.
        if (instance == null) {
            synchronized (NotificationHelper2.class) {
                if (instance == null) {
                    instance = new NotificationHelper2();
                }
            }
        }
        return instance;
    }

    /**
     * 获取通知中的RemoteViews
     *
     * @param sbn    通知对象
     * @param parent RemoteViews.apply()方法中的参数
     * @return 通知的View，没有contentView时为null
     */
    public synchronized View getNotificationView(StatusBarNotification sbn, ViewGroup parent) {
        RemoteViews contentView;
        Notification notification = sbn.getNotification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentView = Notification.Builder.recoverBuilder(context, notification).createContentView();
        } else {
            contentView = sbn.getNotification().contentView;
        }
        Logger.debug(LOG_TAG, String.format("getNotificationView contentView = %s", contentView));
       return contentView != null ? contentView.apply(context, parent) : null;
    }

    /**
     * 获取图标
     *
     * @param sbn 通知对象
     * @return 通知图标
     */
    public Drawable getNotificationIcon(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        Drawable drawable = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Icon icon = notification.getSmallIcon();
            if (icon != null) {
                drawable = icon.loadDrawable(context);
            }
        } else {
            drawable = new BitmapDrawable(notification.largeIcon);
        }
        return drawable;
    }

    /**
     * Returns the raw tickerText, which may be null.
     */
    public CharSequence getNotificationTicker(StatusBarNotification sbn) {
        return sbn.getNotification().tickerText;
    }

    /**
     * 跳转到指定intent并且删除该通知
     *
     * @param sbn 通知对象
     */
    public void startNotificationIntentAndDelete(StatusBarNotification sbn) {
        PendingIntent contentIntent = sbn.getNotification().contentIntent;
        if (contentIntent == null) {
            Logger.warning(LOG_TAG, "startNotificationIntentAndDelete contentIntent is null!");
            deleteNotification(sbn);
            return;
        }
        Intent intent = PendingIntentEx.getIntent(contentIntent);
        String packageName = sbn.getPackageName();
        ComponentName componentName = intent.getComponent();
        String activityName = "";
        if (componentName != null) {
            packageName = componentName.getPackageName();
            activityName = componentName.getClassName();
        }
        if (!NotificationHelper3.startActivityByIntent(contentIntent, intent, packageName, activityName)) {
            Logger.warning(LOG_TAG, "startNotificationIntentAndDelete startActivityByIntent failure!");
            deleteNotification(sbn);
            return;
        }
        Logger.debug(LOG_TAG, String.format("startNotificationIntentAndDelete packageName = %s", packageName));
        sendUnreadPointChanged(packageName, activityName);

        // Notifications kept in the recent list survive the click; every other notification is
        // deleted after launching.
        if (!NotificationDataCenter.getInstance().getRecentNotifications().contains(sbn)) {
            deleteNotification(sbn);
        }
    }


    /**
     * Broadcasts the unread-point change with the point extra set to false, so listeners clear the
     * badge for that package. The activity extra is empty when the intent had no component.
     */
    private void sendUnreadPointChanged(String packageName, String activityName) {
        // 发送红点变化的广播
        Intent unreadPointIntent = new Intent("com.brirevan.i3launcher.ACTION.ACTION_UNREAD_POINT_CHANGED")
                .putExtra("com.brirevan.i3launcher.KEY.EXTRA_UNREAD_PACKAGE_NAME", packageName)
                .putExtra("com.brirevan.i3launcher.KEY.EXTRA_UNREAD_ACTIVITY", activityName)
                .putExtra("com.brirevan.i3launcher.KEY.EXTRA_UNREAD_POINT", false);
        context.sendBroadcast(unreadPointIntent);
    }


    /**
     * 点击通知栏
     *
     * @param sbn 通知对象
     */
    public void handleNotificationClick(StatusBarNotification sbn) {
        if (DeviceFeature.isPasswordUnlock()) {
            Logger.warning(LOG_TAG, "Failed to jump because of the passwordLock screen!");
            pendingNotification = sbn;
            if (!receiverRegistered) {
                registerUnlockReceiver();
            }
            return;
        }

        startNotificationIntent(sbn);
    }


    /**
     * 跳转到通知的intent
     * @param sbn                   StatusBarNotification
     */
    private void startNotificationIntent(StatusBarNotification sbn) {
        if(sbn == null) {
            return;
        }
        if (!NotificationHelper3.shouldKeepAfterClick(sbn)) {
            startNotificationIntentAndDelete(sbn);
        } else {
            PendingIntent contentIntent = sbn.getNotification().contentIntent;
            if (contentIntent == null) {
                Logger.warning(LOG_TAG, "startNotificationIntent contentIntent is null!");
                return;
            }
            Intent intent = PendingIntentEx.getIntent(contentIntent);
            String packageName = sbn.getPackageName();
            ComponentName componentName = intent.getComponent();
            String activityName = "";
            if (componentName != null) {
                packageName = componentName.getPackageName();
                activityName = componentName.getClassName();
            }
            if (!NotificationHelper3.startActivityByIntent(contentIntent, intent, packageName, activityName)) {
                Logger.warning(LOG_TAG, "startNotificationIntent startActivityByIntent failure!");
                return;
            }
            Logger.debug(LOG_TAG, String.format("startNotificationIntent packageName = %s, activityName: %s", packageName, activityName));
            sendUnreadPointChanged(packageName, activityName);
        }
    }


    /**
     * 删除指定通知
     *
     * @param sbn 通知对象
     */
    public void deleteNotification(StatusBarNotification sbn) {
        //删除指定通知
        EventBus.getDefault().post(new NotificationState(false, sbn));
        sendDeleteBindingAppBroadcast(sbn.getId(), sbn.getPackageName());
    }

    /**
     * 删除所有通知
     */
    public void deleteAllNotifications() {
        EventBus.getDefault().post(new NotificationState(true));
    }

    /**
     * 发送通知id事件
     *
     * @param id Notification.id
     */
    public void postNotificationIdEvent(int id) {
        EventBus.getDefault().post(new IndexHolder(id));
    }

    /**
     * 播放通知声音
     *
     * @param path 声音路径
     */
    public void playSoundFromPath(final String path) {
        Runner.postInBackground(new Runnable() {
            @Override
            public void run() {
                // MediaPlayer accepts a data source only in the idle state, which reset() or a
                // fresh instance provides.
                resetMediaPlayer();
                try {
                    mediaPlayer.setDataSource(path);
                    startPlayback();
                } catch (IOException e) {
                    Logger.error(LOG_TAG, "call:", e);
                }
            }
        });
    }

    /**
     * 播放通知声音
     *
     * @param uri 声音uri
     */
    public void playSoundFromUri(final Uri uri) {
        Runner.postInBackground(new Runnable() {
            @Override
            public void run() {
                resetMediaPlayer();
                try {
                    mediaPlayer.setDataSource(context, uri);
                    startPlayback();
                } catch (IOException e) {
                    Logger.error(LOG_TAG, "call:", e);
                }
            }
        });
    }

    /**
     * Builds and configures the player only on first use; later calls just reset() it back to
     * idle. Looping is off, so each sound plays once.
     */
    private void resetMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later, the notification stream is expressed as AudioAttributes
                // with a legacy stream type. Older versions use setAudioStreamType.
                mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_NOTIFICATION).build());
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            }
            mediaPlayer.setLooping(false);
        } else {
            mediaPlayer.reset();
        }
    }


    /**
     * prepare() is synchronous and blocks until the source is ready, which is why this runs only
     * inside the posted runnables. On model "I20", both channels are scaled to 0.6 of the stream
     * volume before starting.
     */
    private void startPlayback() throws IOException {
        if (DeviceUtil.isModel("I20")) {
            mediaPlayer.setVolume(0.6f, 0.6f);
        }
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    /**
     * 通知绑定应用删除其通知
     *
     * @param id          通知对象id
     * @param packageName 通知对象包名
     */
    private void sendDeleteBindingAppBroadcast(int id, String packageName) {

        if (Objects.equals(packageName, "com.brirevan.binding")) {
            Logger.debug(LOG_TAG, String.format("notifyBindingApp id = %s", id));
            Intent deleteBindingAppNotificationIntent = new Intent(ACTION_DELETE_BINDING_APP_NOTIFICATION)
                    .putExtra(KEY_DELETE_BINDING_APP_NOTIFICATION_ID, id)
                    .addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
            context.sendBroadcast(deleteBindingAppNotificationIntent);
        }
    }

    /**
     * Listens for both unlock actions. Any exception from registration is swallowed and
     * receiverRegistered stays false, so the next locked click tries to register again.
     */
    private void registerUnlockReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UNLOCK);
        intentFilter.addAction(ACTION_UNLOCK_PASSWORD_SUCCESS);
        try {
            context.registerReceiver(unlockReceiver, intentFilter);
            receiverRegistered = true;
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * On password success with the lock gone, the parked click is replayed and cleared, and the
     * receiver stays registered. Only ACTION_UNLOCK with show true unregisters it. ACTION_UNLOCK
     * with show false, or with the extra missing, changes nothing.
     */
    private final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            // A switch on a null String would throw, so a null or empty action is rejected first.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case ACTION_UNLOCK_PASSWORD_SUCCESS:
                    // The lock can still be showing when the success broadcast arrives; the
                    // pending click is then kept for a later broadcast.
                    if (DeviceFeature.isPasswordUnlock()) {
                        Logger.warning(LOG_TAG, "Password lock screen is still showing, keep pending notification!");
                        break;
                    }
                    startNotificationIntent(pendingNotification);
                    pendingNotification = null;
                    break;
                case ACTION_UNLOCK:
                    boolean show = intent.getBooleanExtra(EXTRA_UNLOCK_SHOW, false);
                    if (show) {
                        pendingNotification = null;
                        try {
                            context.unregisterReceiver(unlockReceiver);
                        } catch (Exception e) {
                            //ignore
                        }
                        receiverRegistered = false;
                    }
                    break;
                default:
                    break;
            }
        }

    };

}
