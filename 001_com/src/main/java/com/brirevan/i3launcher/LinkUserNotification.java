/*
 * Posts a notification for one LinkUserPush. show fills the title and text from the push, chooses
 * sound and vibration from a remote mode combined with the device ringer mode, attaches a tap
 * target chosen by push type, sets icons, and then wakes the screen and notifies. The helpers run
 * in that order on one builder, and each setDefaults call replaces the previous value. One wake
 * lock is kept per instance and reused across show calls.
 */
package com.brirevan.i3launcher;

import static android.app.Notification.DEFAULT_SOUND;
import static android.app.Notification.DEFAULT_VIBRATE;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.brirevan.i3launcher.module.pushactivity.bean.LinkUserPush;
import com.brirevan.i3launcher.module.pushactivity.view.LinkUserChoiceActivity;
import com.brirevan.i3launcher.module.pushactivity.view.LinkUserJumpActivity;
import com.brirevan.i3launcher.module.pushactivity.view.LinkUserVoteActivity;

public class LinkUserNotification {

    public static final String EXTRA_TITLE = "link_user_title";
    public static final String EXTRA_CONTENT = "link_user_content";
    public static final String EXTRA_VC_NAME = "link_user_vc_name";
    private static final String TAG = "LinkUserNotification";
    /**
     * Created on the first wakeUpScreen call and reused by later calls on the same instance.
     */
    private PowerManager.WakeLock wakeLock;

    private LinkUserPush push;

    public LinkUserNotification(LinkUserPush push) {
        this.push = push;
    }

    public void show(Context context, int remoteVoiceMode) {
        long when = System.currentTimeMillis();

        // The builder below posts to channel "1024"; NotificationUtils sets up the channel before
        // the builder is created.
        NotificationUtils.createNotificationChannel(context);

        NotificationCompat.Builder
                builder = new NotificationCompat.Builder(context, "1024");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // These defaults are only a starting value; applyRemoteMode may replace them.
        builder.setContentTitle(push.getTitle())
                .setContentText(push.getSummary())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setWhen(when)
                .setTicker(push.getTitle());


        // Must run after the setDefaults call above, because setDefaults replaces rather than
        // merges; e.g. remote mode 4 leaves sound plus vibrate in place.
        applyRemoteMode(context, remoteVoiceMode, builder);
        setJumpIntent(context, builder);
        int smallIconRes = R.drawable.ic_push_official_news_small;
        int largeIconRes = R.drawable.ic_push_official_news_large;
        NotificationUtils.setIcons(context, builder,
                smallIconRes,
                largeIconRes);

        if (manager != null) {
            wakeUpScreen(context);
            // With a fixed ID, a newer push replaces the previous notification instead of
            // stacking; the screen is woken only when the manager is available.
            manager.notify(304285, builder.build());
        }
    }

    /**
     * Mode 1 follows the local ringer, 2 asks for vibration, 3 asks for sound with vibration when
     * the phone vibrates on ring, 4 keeps the builder's current defaults, and any other value sets
     * sound plus vibrate.
     */
    private void applyRemoteMode(Context context, int remoteVoiceMode, NotificationCompat.Builder builder) {
        int localVoiceMode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
        Logger.info(TAG, "localRingMode\uff1a" + localVoiceMode);
        Logger.info(TAG, "remoteRingMode\uff1a" + remoteVoiceMode);
        switch (remoteVoiceMode) {
            case 1:
                applyLocalRingerMode(localVoiceMode, builder);
                break;
            case 2:
                applyVibrateMode(localVoiceMode, builder, context);
                break;
            case 3:
                applyVoiceMode(localVoiceMode, builder, context);
                break;
            case 4:
                break;
            default:
                builder.setDefaults(DEFAULT_SOUND | DEFAULT_VIBRATE);
                break;
        }
    }

    /**
     * A vibrate ringer gives vibration only and a normal ringer gives sound only; other ringer
     * modes leave the builder as it was.
     */
    private void applyLocalRingerMode(int localVoiceMode, NotificationCompat.Builder builder) {
        if (AudioManager.RINGER_MODE_VIBRATE == localVoiceMode) {
            builder.setDefaults(DEFAULT_VIBRATE);
        } else if (AudioManager.RINGER_MODE_NORMAL == localVoiceMode) {
            builder.setDefaults(DEFAULT_SOUND);
        }
    }

    /**
     * Vibration is set under a vibrate ringer, or under a normal ringer when vibrate-when-ringing
     * is on; otherwise the builder is left as it was.
     */
    private void applyVibrateMode(int localVoiceMode, NotificationCompat.Builder builder, Context context) {
        if (AudioManager.RINGER_MODE_VIBRATE == localVoiceMode) {
            Logger.info(TAG, "voice mode = vibrate");
            builder.setDefaults(DEFAULT_VIBRATE);
        } else if (AudioManager.RINGER_MODE_NORMAL == localVoiceMode && isVibrateWhenRinging(context)) {
            Logger.info(TAG, "voice mode = voice + vibrate");
            builder.setDefaults(DEFAULT_VIBRATE);
        }
    }

    /**
     * Under a normal ringer sound is always set, with vibration added when vibrate-when-ringing is
     * 1; a vibrate ringer gives vibration only.
     */
    private void applyVoiceMode(int localVoiceMode, NotificationCompat.Builder builder, Context context) {
        if (AudioManager.RINGER_MODE_VIBRATE == localVoiceMode) {
            builder.setDefaults(DEFAULT_VIBRATE);
        } else if (AudioManager.RINGER_MODE_NORMAL == localVoiceMode) {
            if (isVibrateWhenRinging(context)) {
                builder.setDefaults(DEFAULT_VIBRATE | DEFAULT_SOUND);
            } else {
                builder.setDefaults(DEFAULT_SOUND);
            }
        }
    }

    /**
     * Reads the system setting "vibrate_when_ringing"; when the setting is missing the exception
     * is caught and the value stays 0, so the result is false.
     */
    private Boolean isVibrateWhenRinging(Context context) {
        int vibrateWhenRinging = 0;
        try {
            vibrateWhenRinging = Settings.System.getInt(context.getContentResolver(),
                    "vibrate_when_ringing");
            Logger.info(TAG, "isVibrate when ringing\uff1a" + (vibrateWhenRinging == 1));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return vibrateWhenRinging == 1;
    }

    /**
     * Push types 1, 2 and 3 open the choice, vote and jump screens; any other type sets no content
     * intent at all.
     */
    private void setJumpIntent(Context context, NotificationCompat.Builder builder) {
        Logger.info(TAG, "send link user jump pending intent");
        switch (push.getType()) {
            case 1:
                createContentIntent(context, builder, LinkUserChoiceActivity.class);
                break;
            case 2:
                createContentIntent(context, builder, LinkUserVoteActivity.class);
                break;
            case 3:
                createContentIntent(context, builder, LinkUserJumpActivity.class);
                break;
            default:
        }
    }

    /**
     * The extras use the public EXTRA_ keys; the VC name is added only when the push has one.
     */
    private void createContentIntent(Context context, NotificationCompat.Builder builder, Class clazz) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(EXTRA_TITLE, push.getTitle());
        intent.putExtra(EXTRA_CONTENT, push.getContent());
        if (push.getVcName() != null) {
            intent.putExtra(EXTRA_VC_NAME, push.getVcName());
        }
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 2000, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);
    }

    /**
     * A still-held lock is released before it is acquired again, so the screen stays on for 7
     * seconds from the latest push and the lock is never nested.
     */
    private void wakeUpScreen(Context context) {
        Logger.debug(TAG, "link user wakeUpScreen");
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, not merely
                // keeping it on.
                wakeLock = pm.newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                                PowerManager.FULL_WAKE_LOCK |
                                PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        "Notification");
            }
        }
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        // 7 * 1000 ms: the timeout releases the lock on its own after 7 seconds.
        wakeLock.acquire(7 * 1000);
    }
}
