package com.brirevan.initservice.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/**
 * The init service's alarms: the system update check, the Wi-Fi fingerprint collection and the
 * lost-watch location each start their work; the guard alarms are dormant.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @After
    public void tearDown() {
        TestWatch.unbind();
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
}
