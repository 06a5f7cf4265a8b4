package com.brirevan.systemui.statusbar.notification.component;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.LaunchFilterManager;
import com.brirevan.i3launcher.NotificationCache;
import com.brirevan.i3launcher.R;
import com.brirevan.initservice.TestWatch;
import com.brirevan.keyguard.UnlockGui;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.statusbar.notification.NotificationListener;
import com.brirevan.ultraframework.os.UEventObserverEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watch-face card: with the parent's card switch on, the child opens the sport app from the
 * launcher; its ongoing notification then shows as the card on the lock screen. The settings
 * app's hide broadcast takes the card away; the hall sensor's KEY_LOW sends the card's cancel
 * intent.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCardViewTest {

    private static final String SPORT = "com.brirevan.sport";

    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationListener listener;
    private StatusBarNotification ongoing;

    @After
    public void tearDown() throws Exception {
        if (ongoing != null) {
            listener.onNotificationRemoved(ongoing);
        }
        Home.stop();
        TestWatch.clearSwitches();
        Screens.forget(NotificationCache.class, "instance");
    }

    /**
     * The sport app, opened from the launcher, posts its ongoing notification (EXTRAS added) while
     * the lock screen shows; returns the card once it shows.
     */
    private NotificationCardView sportCardOnTheLockScreen(Bundle extras) throws Exception {
        // The parent's module switches, as synced: the dial card (3155) is on.
        ShadowSystemProperties.override("persist.sys.bindstatus", "true");
        TestWatch.moduleSwitch(3155, true, null);
        // The sport app declares that it has a card notification.
        Jobs.install(SPORT, SPORT + ".Main");
        PackageInfo sport = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(SPORT);
        sport.applicationInfo.metaData = new Bundle();
        sport.applicationInfo.metaData.putInt("com.brirevan.card.notification_version", 1);

        Home.start();
        DbApp icon = new DbApp();
        icon.setName("Sport");
        icon.setPackageName(SPORT);
        icon.setTargetActivity(SPORT + ".Main");
        LaunchFilterManager.getInstance().launchFromIcon(icon, "App_Start_Type_Icon");
        Notification running = new Notification.Builder(app, "1024").setSmallIcon(R.drawable.ic_push_official_news_small)
                .setContentText("Running 12:30").setOngoing(true).addExtras(extras).build();
        ongoing = new StatusBarNotification(SPORT, SPORT, 3, null, Process.myUid(), Process.myPid(), running,
                Process.myUserHandle(), null, System.currentTimeMillis());
        listener = Robolectric.buildService(NotificationListener.class).create().get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(Screens.await(() -> Screens.window(UnlockGui.class) != null));
        listener.onNotificationPosted(ongoing);

        NotificationCardView card = Screens.window(UnlockGui.class).findViewById(R.id.ncv_card);
        assertTrue(Screens.await(() -> card.getVisibility() == View.VISIBLE));
        return card;
    }

    @Test
    public void ongoingNotificationOfTheOpenedAppShowsOnTheLockScreen() throws Exception {
        NotificationCardView card = sportCardOnTheLockScreen(new Bundle());
        assertEquals("Running 12:30", ((TextView) card.findViewById(R.id.tv_notification_content)).getText().toString());

        app.sendBroadcast(new Intent(NotificationCardView.ACTION_HIDE_CARD));
        assertTrue(Screens.await(() -> card.getVisibility() == View.GONE));
    }

    @Test
    public void styledSubTextShowsUnderTheCard() throws Exception {
        SpannableString distance = new SpannableString("3.2 km");
        distance.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
        Bundle extras = new Bundle();
        extras.putCharSequence(Notification.EXTRA_SUB_TEXT, distance);
        NotificationCardView card = sportCardOnTheLockScreen(extras);

        assertEquals("3.2 km", ((TextView) card.findViewById(R.id.tv_notification_expand)).getText().toString());
    }

    @Test
    public void hallKeyLowSendsTheCardsCancelIntent() throws Exception {
        Bundle extras = new Bundle();
        extras.putParcelable(NotificationCardView.ONGOING_CANCEL_INTENT_KEY, PendingIntent.getBroadcast(app, 0,
                new Intent("com.brirevan.sport.STOP"), PendingIntent.FLAG_IMMUTABLE));
        NotificationCardView card = sportCardOnTheLockScreen(extras);

        // The kernel's hall sensor uevent, as the observer gets it.
        UEventObserverEx hall = ReflectionHelpers.getField(card, "hallObserver");
        hall.onUEvent(new UEventObserverEx.UEventEx("HALL_MSG=KEY_LOW"));

        assertTrue(Screens.await(() -> {
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("com.brirevan.sport.STOP".equals(sent.getAction())) {
                    return true;
                }
            }
            return false;
        }));
    }
}
