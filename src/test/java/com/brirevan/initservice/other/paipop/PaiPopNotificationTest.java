package com.brirevan.initservice.other.paipop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;

import com.brirevan.initservice.TestWatch;
import com.brirevan.utils.storage.SharedManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A friend's pat (push 408): a notification naming the friend and as many pulses as the friend
 * gave; its screen mutes later pats.
 */
@RunWith(RobolectricTestRunner.class)
public class PaiPopNotificationTest {

    private static final int PAI_NOTIFICATION = 2088;

    @After
    public void tearDown() {
        Application app = RuntimeEnvironment.getApplication();
        SharedManager.getInstance(app).saveBoolean("KEY_PAI_NOT_DISTURB_ALWAYS", false);
        SharedManager.getInstance(app).saveLong("KEY_PAI_NOT_DISTURB_TODAY", 0);
        PaiPopNotification.finishCurrent();
        PaiPushSettingActivity.sPhotoPaths.clear();
    }

    private static Notification pat() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(PAI_NOTIFICATION);
    }

    /** A friend in the contacts app, with the photo the contacts app keeps for it. */
    private static void friend(String watchId, String salutation) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), watchId + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        friend(watchId, salutation, photo.getPath());
    }

    /** A friend in the contacts app with the photo at PHOTO_PATH, or none for null. */
    private static void friend(String watchId, String salutation, String photoPath) {
        ContentValues values = new ContentValues();
        values.put("photo_path", photoPath);
        values.put("name", salutation);
        values.put("number", "13800000002");
        values.put("type", 1);
        values.put("friend_watch_id", watchId);
        values.put("salutation", salutation);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://com.brirevan.contact/item"), values);
    }

    @Test
    public void friendsPatNotifiesAndVibratesUntilMutedFromItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        friend("f777", "Xiaohong");

        TestWatch.push(408, "W777", "{\"friendWatchId\":\"f777\",\"times\":3}");

        assertTrue(TestWatch.idleUntil(() -> pat() != null));
        assertTrue(String.valueOf(pat().extras.getCharSequence(Notification.EXTRA_TEXT)).contains("Xiaohong"));
        assertArrayEquals(new long[]{50, 120, 120, 120, 120, 120, 120},
                shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        assertTrue(PaiPopNotification.shouldShowPaiAnim());

        // Tapping the notification opens the mute screen; "always" silences the next pats.
        Intent open = shadowOf(pat().contentIntent).getSavedIntent();
        assertEquals(PaiPushSettingActivity.class.getName(), open.getComponent().getClassName());
        PaiPushSettingActivity screen = Robolectric.buildActivity(PaiPushSettingActivity.class, open).setup().get();
        assertEquals(1, ((android.view.ViewGroup) screen.findViewById(com.brirevan.initservice.R.id.ll_photos))
                .getChildCount());
        assertFalse(TestWatch.text(screen.getWindow().getDecorView()).isEmpty());
        screen.findViewById(com.brirevan.initservice.R.id.tv_no_disturb_always).performClick();
        assertTrue(screen.isFinishing());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        TestWatch.push(408, "W777", "{\"friendWatchId\":\"f777\",\"times\":2}");
        TestWatch.settle();
        assertNull(pat());
    }

    @Test
    public void patFromAFriendWithoutAPhotoNotifies() throws Exception {
        friend("f778", "Xiaoming", null);

        TestWatch.push(408, "W777", "{\"friendWatchId\":\"f778\",\"times\":1}");

        assertTrue(TestWatch.idleUntil(() -> pat() != null));
        assertTrue(String.valueOf(pat().extras.getCharSequence(Notification.EXTRA_TEXT)).contains("Xiaoming"));
    }

    @Test
    public void patFromSomeoneNotInTheContactsIsDropped() throws Exception {
        friend("f777", "Xiaohong");

        TestWatch.push(408, "W777", "{\"friendWatchId\":\"f999\",\"times\":3}");
        TestWatch.settle();

        assertNull(pat());
        assertFalse(PaiPopNotification.shouldShowPaiAnim());
    }
}
