/*
 * Keeps track of at most one music notification, recognized by a boolean flag in its extras, and
 * reads the song, singer, cover URL and play state from that notification's extras. The
 * notification center passes every posted or removed notification to handleNotificationPosted and
 * handleNotificationRemoved, and a true result means the notification was music and needs no
 * further handling. The playback controls look up a PendingIntent in the tracked notification's
 * extras under a fixed key and send it, unless the current mode blocks them. Registered listeners
 * hear about state changes and removals. A callback registered in the constructor can also drop
 * the tracked notification when the source package gets an addiction value of 6.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.ultraframework.app.AntiActivityManagerEx;
import com.brirevan.ultraframework.app.IAntiActivityManager;
import com.brirevan.ultraframework.app.IAntiActivityManager.AddictionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 跟踪当前的音乐通知，并通过通知中携带的 PendingIntent 控制播放
 */
public class MusicController
{
    private Context context;
    /**
     * Listeners are called in the order they were added, and a listener added twice is called
     * twice.
     */
    private final List<MusicStateListener> listeners;
    private static final String LOG_TAG = "MusicController";
    private ActivityManager activityManager;
    private AddictionCallback addictionCallback;
    /**
     * 当前音乐通知
     */
    StatusBarNotification currentNotification;

    /**
     * The addiction callback is registered here, so a callback can fire from then on for as long
     * as the controller lives.
     */
    MusicController(Context context) {
        this.context = context;
        this.listeners = new ArrayList<>();
        activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        registerAddictionCallback();
    }

    /**
     * 处理新加入的通知
     * @param sbn 通知
     * @return true表示是音乐通知，后续不需要处理
     */
    public boolean handleNotificationPosted(StatusBarNotification sbn) {
        boolean isMusic = isMusicNotification(sbn);
        Logger.debug(LOG_TAG, "postNotification:isMusic=" + isMusic);
        if (!isMusic) {
            return false;
        }
        Logger.debug(LOG_TAG, "postNotification:mSbn=" + currentNotification + ",sbn=" + sbn);
        if (currentNotification != null && !NotificationHelper3.isSameNotification(currentNotification, sbn)) {
            int playState = readPlayState(sbn);
            int curPlayState = readPlayState(currentNotification);
            Logger.debug(LOG_TAG, "postNotification:curPlayState=" + curPlayState
                    + ",playState=" + playState);
            if (playState == MusicNotificationKeys.PLAYING_STATE ||
                    (curPlayState == MusicNotificationKeys.PAUSED_STATE &&
                            playState == MusicNotificationKeys.PAUSED_STATE)) {
                currentNotification = sbn;
                notifyMusicStateChanged();
            }
            return true;
        }
        currentNotification = sbn;
        notifyMusicStateChanged();
        return true;
    }

    /**
     * 获取音乐播放状态
     * @return 播放状态
     */
    public int getPlayState() {
        return readPlayState(currentNotification);
    }

    /**
     * Missing extras count as paused. A missing PLAY_STATE key gives 0, which matches neither
     * PLAYING_STATE (0x10) nor PAUSED_STATE (0x20), so isPlaying and isPaused are both false.
     */
    private int readPlayState(StatusBarNotification sbn) {
        Bundle extras = getExtras(sbn);
        if (extras == null) {
            return MusicNotificationKeys.PAUSED_STATE;
        }
        return extras.getInt(MusicNotificationKeys.PLAY_STATE, 0);
    }

    /**
     * A notification counts as music only when IS_MUSIC is present and true. getBoolean returns
     * false when the key is missing.
     */
    private boolean isMusicNotification(StatusBarNotification sbn) {
        Bundle extras = getExtras(sbn);
        if (extras == null) {
            return false;
        }
        return extras.getBoolean(MusicNotificationKeys.IS_MUSIC);
    }

    /**
     * Returns null when nothing is tracked, and "" when the tracked notification has no song name.
     */
    public String getSongName() {
        Bundle extras = getExtras(currentNotification);
        if (extras == null) {
            return null;
        }
        return extras.getString(MusicNotificationKeys.SONG_NAME, "");
    }

    public StatusBarNotification getCurrentNotification() {
        return currentNotification;
    }

    private Bundle getExtras(StatusBarNotification sbn) {
        if (sbn == null) {
            return null;
        }
        Notification notification = sbn.getNotification();
        if (notification == null) {
            return null;
        }
        return notification.extras;
    }

    /**
     * Listeners run on the caller's thread, one after another.
     */
    private void notifyMusicStateChanged() {
        for (MusicStateListener listener : listeners) {
            listener.onMusicStateChanged();
        }
    }

    /**
     * Returns true for any music notification, tracked or not. The tracked one is cleared only
     * after onMusicRemoved runs, so listeners that read state during that call still see the old
     * notification.
     */
    public boolean handleNotificationRemoved(StatusBarNotification sbn) {
        boolean isMusicNotification = isMusicNotification(sbn);
        if (!isMusicNotification) {
            return false;
        }
        boolean isSameNotification = currentNotification != null
                && NotificationHelper3.isSameNotification(currentNotification, sbn);
        if (isSameNotification) {
            for (int i = 0; i < listeners.size(); i++) {
                MusicStateListener listener = listeners.get(i);
                listener.onMusicRemoved();
            }
            currentNotification = null;
        }
        return true;
    }

    /**
     * Sends the toggle intent only when the state is exactly paused, so a track that is already
     * playing is not paused. An unknown state sends nothing.
     */
    public void play() {
        if (isBlockedByMode()) {
            return;
        }
        if (getPlayState() == MusicNotificationKeys.PAUSED_STATE) {
            sendPendingIntent(MusicNotificationKeys.PLAY_PAUSE_INTENT);
        }
    }

    public void clickSongName() {
        if (isBlockedByMode()) {
            return;
        }
        sendPendingIntent(MusicNotificationKeys.SONG_NAME_INTENT);
    }

    public void clickPlayPause() {
        if (isBlockedByMode()) {
            return;
        }
        sendPendingIntent(MusicNotificationKeys.PLAY_PAUSE_INTENT);
    }

    public void clickPrevious() {
        if (isBlockedByMode()) {
            return;
        }
        sendPendingIntent(MusicNotificationKeys.PREVIOUS_INTENT);
    }

    public void clickNext() {
        if (isBlockedByMode()) {
            return;
        }
        sendPendingIntent(MusicNotificationKeys.NEXT_INTENT);
    }

    /**
     * Blocks the action when the current mode config returns a non-empty tip. The tip is shown as
     * a toast, and the caller drops the action.
     */
    private boolean isBlockedByMode() {
        String tip = ModeManager.getInstance().getCurrentConfig().upSupportUseAppTip();
        if (!TextUtils.isEmpty(tip)) {
            ToastUtil.show(context, tip);
            return true;
        }
        return false;
    }

    /**
     * Does nothing when no notification is tracked or when the value stored under the key is not a
     * PendingIntent. A cancelled intent is only logged.
     */
    private void sendPendingIntent(String key) {
        Bundle extras = getExtras(currentNotification);
        if (extras == null) {
            return;
        }
        Parcelable pendingIntent = extras
                .getParcelable(key);
        if (pendingIntent instanceof PendingIntent) {
            try {
                ((PendingIntent) pendingIntent).send();
            } catch (PendingIntent.CanceledException e) {
                Logger.error(LOG_TAG, "clickSongName:", e);
            }
        }
    }

    /**
     * The unknown-singer string resource is used both when there are no extras and when the key is
     * missing.
     */
    public String getSingerName() {
        Bundle extras = getExtras(currentNotification);
        String defaultValue = context.getString(R.string.unknown_singer);
        if (extras == null) {
            return defaultValue;
        }
        return extras.getString(MusicNotificationKeys.SINGER_NAME, defaultValue);
    }

    public String getAlbumCoverUrl() {
        Bundle extras = getExtras(currentNotification);
        if (extras == null) {
            return null;
        }
        return extras.getString(MusicNotificationKeys.ALBUM_COVER_URL, null);
    }

    public void addOnMusicStateChangListener(MusicStateListener listener) {
        listeners.add(listener);
    }

    public void removeOnMusicStateChangListener(MusicStateListener listener) {
        listeners.remove(listener);
    }

    public boolean isPlaying() {
        return getPlayState() == MusicNotificationKeys.PLAYING_STATE;
    }

    public boolean isPaused() {
        return getPlayState() == MusicNotificationKeys.PAUSED_STATE;
    }

    public boolean hasMusicNotification() {
        return currentNotification != null;
    }

    /**
     * This check has a side effect. If no running process lists the tracked package, the
     * notification is treated as removed through handleNotificationRemoved, so listeners get
     * onMusicRemoved and the tracked notification is cleared.
     */
    public boolean isSourceAppAlive() {
        if (currentNotification == null) {
            return false;
        }
        String sbnPackageName = currentNotification.getPackageName();
        if (TextUtils.isEmpty(sbnPackageName)) {
            return false;
        }
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            String[] packageList = processInfo.pkgList;
            if (packageList == null || packageList.length == 0) {
                continue;
            }
            for (String packageName : packageList) {
                if (Objects.equals(packageName, sbnPackageName)) {
                    return true;
                }
            }
        }
        Logger.debug(LOG_TAG, "checkAlive:sbnPackageName=" + sbnPackageName + " is dead");
        handleNotificationRemoved(currentNotification);
        return false;
    }

    /**
     * Only the first call creates and registers a callback. Later calls return early, even when
     * that first registration failed.
     */
    public void registerAddictionCallback() {
        if (addictionCallback != null) {
            return;
        }
        addictionCallback = new AddictionCallback() {
            @Override
            public void getAddictionDuration(String scene, String packageName, String screenId, int addiction) {
                // Only an addiction value of 6 reported for the tracked music's package clears it.
                // The runnable removes the notification that was tracked when the callback fired.
                final StatusBarNotification trackedNotification = currentNotification;
                if (6 == addiction
                        && trackedNotification != null
                        && packageName.equals(trackedNotification.getPackageName())) {
                    RxUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            handleNotificationRemoved(trackedNotification);
                        }
                    });
                }
            }
        };
        doRegisterAddictionCallback(addictionCallback);
    }

    /**
     * A null manager or a RemoteException is only logged. No retry is made, and since the field is
     * already set, registerAddictionCallback will not try again.
     */
    private void doRegisterAddictionCallback(AddictionCallback addictionCallback) {
        try {
            IAntiActivityManager addictionManager = AntiActivityManagerEx.getInstance(context);
            if (null != addictionManager) {
                addictionManager.registerAddictionCallback(addictionCallback);
            } else {
                Logger.debug(LOG_TAG, "register: registerAddictionCallback failure.addictionManager is null");
            }
        } catch (RemoteException e) {
            Logger.warning(LOG_TAG, "registerAddictionCallback failure", e);
        }
    }

    /**
     * onMusicStateChanged follows a change of the tracked notification. onMusicRemoved follows its
     * removal.
     */
    public interface MusicStateListener {
        void onMusicStateChanged();
        void onMusicRemoved();
    }
}
