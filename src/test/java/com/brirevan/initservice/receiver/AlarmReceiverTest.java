package com.brirevan.initservice.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The init service's alarms: the system update check, the Wi-Fi fingerprint collection (by count,
 * and home / school in the account's windows) and the lost-watch location each start their work;
 * the guard alarms are dormant.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TestWatch.unbind();
        TimeZone.setDefault(zone);
    }

    /** The watch's local time is now about noon, so the test's windows don't cross midnight. */
    private static void noonHere() {
        int offset = 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    /** A bound watch whose account holds these home (locationConfig) and school Wi-Fi windows. */
    private static void boundWithWindows(String home, String school) {
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1,"
                + "\"locationConfig\":" + home + ",\"schoolWifiConfig\":" + school + "}");
        noonHere();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    /** When the pending alarm of this action is due, or null. */
    private static Long alarmAt(Application app, String action) {
        Long at = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                at = alarm.triggerAtTime;
            }
        }
        return at;
    }

    /** The location requests (location_type) the app has started since the last clear. */
    private static Intent located(Application app, int type) {
        Intent found = null;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getIntExtra("location_type", 0) == type) {
                found = started;
            }
        }
        return found;
    }

    private static void alarm(Application app, Intent alarm) {
        app.sendBroadcast(alarm.setPackage(app.getPackageName()));
    }

    @Test
    public void updateCheckNotifiesTheNewVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SystemProperties.set("ro.product.innermodel", "I25");
        SystemProperties.set("ro.product.current.softversion", "1.0.0");
        WatchHost.backend().answer("/version/v2/4GWatch", "{\"version\":\"2.0.0\"}");

        alarm(app, new Intent("com.brirevan.initservice.action.CHECK_VERSION"));

        String request = WatchHost.awaitRequest("POST /version/v2/4GWatch");
        assertTrue(request, request.contains("\"model\":\"I25\"") && request.contains("\"version\":\"1.0.0\""));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(TestWatch.idleUntil(() -> shadowOf(notifications).getNotification(142254) != null));
        Notification notice = shadowOf(notifications).getNotification(142254);
        assertTrue(String.valueOf(notice.extras.get(Notification.EXTRA_TEXT)).contains("2.0.0"));
    }

    @Test
    public void noNoticeWithoutANewVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        alarm(app, new Intent("com.brirevan.initservice.action.CHECK_VERSION"));

        assertNotNull(WatchHost.awaitRequest("POST /version/v2/4GWatch"));
        TestWatch.settle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(142254));
    }

    @Test
    public void fingerprintAndLossLocationAskTheLocationService() {
        Application app = RuntimeEnvironment.getApplication();
        TestWatch.settle();
        shadowOf(app).clearStartedServices();
        alarm(app, new Intent("com.brirevan.initservice.action.WIFI_FINGER_COLLECT").putExtra("coTimes", 2));
        alarm(app, new Intent("com.brirevan.initservice.action.LOSS_LOCATION"));
        TestWatch.settle();

        Intent fingerprint = null;
        Intent loss = null;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getIntExtra("coTimes", 0) == 2) {
                fingerprint = started;
            } else if (started.getIntExtra("location_type", 0) == 206) {
                loss = started;
            }
        }
        assertNotNull(fingerprint);
        assertEquals("com.brirevan.datacenter", fingerprint.getPackage());
        assertNotNull(loss);
        assertEquals("com.brirevan.location.action.START_LOC", loss.getAction());
    }

    @Test
    public void guardAlarmsAreDormant() {
        Application app = RuntimeEnvironment.getApplication();
        TestWatch.settle();
        shadowOf(app).clearStartedServices();
        int before = shadowOf(app).getBroadcastIntents().size();
        alarm(app, new Intent("com.brirevan.initservice.action.SCHOOL_GUARD"));
        alarm(app, new Intent("com.brirevan.initservice.action.HOLIDAY_GUARD"));
        TestWatch.settle();

        assertEquals(before + 2, shadowOf(app).getBroadcastIntents().size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void homeAndSchoolCollectionAskTheLocationServiceInsideTheirWindows() {
        Application app = RuntimeEnvironment.getApplication();
        boundWithWindows("[{\"start\":\"11:00\",\"end\":\"13:30\",\"rate\":30,\"type\":5,\"switchStatus\":1}]",
                "[{\"start\":\"11:00\",\"end\":\"13:30\",\"type\":7,\"switchStatus\":1}]");

        long sent = System.currentTimeMillis();
        alarm(app, new Intent("com.brirevan.initservice.action.WIFI_COLLECT"));
        TestWatch.settle();
        Intent home = located(app, 8);
        alarm(app, new Intent("com.brirevan.initservice.action.SCHOOL_WIFI_COLLECT"));
        TestWatch.settle();
        Intent school = located(app, 36);

        assertNotNull(home);
        assertEquals("com.brirevan.location.action.LocationService", home.getAction());
        assertEquals("com.brirevan.datacenter", home.getPackage());
        assertEquals("W777", home.getStringExtra("watch_id"));
        assertEquals("[5]", Arrays.toString(home.getIntArrayExtra("location_scene")));
        assertNotNull(school);
        assertEquals("[7]", Arrays.toString(school.getIntArrayExtra("location_scene")));
        // inside its window the home collection comes again after the config's rate (minutes), from
        // the minute the alarm came in (a minute may turn before this check)
        long at = alarmAt(app, "com.brirevan.initservice.action.WIFI_COLLECT");
        assertTrue("next in " + (at - sent) + " ms", at - sent > 29 * 60000L
                && at <= System.currentTimeMillis() + 30 * 60000L);
    }

    @Test
    public void beforeItsWindowTheHomeCollectionWaitsForTheStart() {
        Application app = RuntimeEnvironment.getApplication();
        boundWithWindows("[{\"start\":\"14:00\",\"end\":\"16:00\",\"type\":5,\"switchStatus\":1}]", "[]");

        alarm(app, new Intent("com.brirevan.initservice.action.WIFI_COLLECT"));
        TestWatch.settle();

        assertNull(located(app, 8));
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 14);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        assertEquals(Long.valueOf(start.getTimeInMillis()), alarmAt(app, "com.brirevan.initservice.action.WIFI_COLLECT"));
    }
}
