package com.brirevan.keyguard.earthquake;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.brirevan.i3launcher.WatchLossTracker;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.keyguard.earthquake.data.DbLocationBean;
import com.brirevan.keyguard.earthquake.data.LocationRxDao;
import com.brirevan.keyguard.earthquake.view.EarthquakeLayout;
import com.brirevan.keyguard.earthquake.view.EarthquakeTipActivity;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Earthquake early warning: with warnings on, a quake pushed near the watch's last location is
 * above the threshold: the watch warns (arrival broadcast) and reports the warning to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class EarthquakeServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WatchHost.backend().clear();
        Home.stop();
        // The last handled quake and the engine's event live on in the process.
        ReflectionHelpers.setStaticField(EarthquakeService.class, "eventId", -1);
        WatchLossTracker.INSTANCE.stop();
        WatchLossTracker.INSTANCE.reset();
    }

    private Intent started() {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null
                    && EarthquakeService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The quake pushed by the server at (LAT, 104.1), the watch last seen at (30.6, 104.0). */
    private ServiceController<EarthquakeService> quake(int eventId, float magnitude, float latitude) throws Exception {
        // The watch's last location, as its location service keeps it.
        DbLocationBean here = new DbLocationBean();
        here.setLatitude(30.6f);
        here.setLongitude(104.0f);
        here.setTime(System.currentTimeMillis());
        new LocationRxDao(app, DbLocationBean.class, "i3launcher.db").insert(here);
        String quake = "{\\\"eventId\\\":" + eventId + ",\\\"magnitude\\\":" + magnitude + ",\\\"latitude\\\":" + latitude + ","
                + "\\\"longitude\\\":104.1,\\\"depth\\\":10,\\\"epicenter\\\":\\\"Sichuan\\\","
                + "\\\"startAt\\\":" + System.currentTimeMillis() + ",\\\"signature\\\":[\\\"sig\\\"]}";
        app.sendBroadcast(new Intent(app.getPackageName() + ".im.data")
                .putExtra("data", "{\"message\":{\"type\":26306,\"content\":\"" + quake + "\"}}"));
        assertTrue(Screens.await(() -> started() != null));
        return Robolectric.buildService(EarthquakeService.class, started()).create().startCommand(0, 1);
    }

    @Test
    public void nearQuakeWarnsAndIsReported() throws Exception {
        WatchHost.backend();
        ShadowSystemProperties.override("persist.sys.earthquake.master.switch", "1");
        ShadowSystemProperties.override("persist.sys.earthquake.threshold", "1");
        Home.start();
        quake(9001, 6.1f, 30.7f);
        // The warning counts down to the S wave's arrival (a few seconds this close).
        assertTrue(Screens.await(() -> Screens.window(EarthquakeLayout.class) != null));
        for (int i = 0; i < 10; i++) {
            Screens.idle(Duration.ofSeconds(1));
        }

        String report = WatchHost.awaitRequest("POST /weather-service/earthquake/callback");
        assertNotNull(report);
        assertTrue(report, report.contains("\"eventId\":9001"));
        assertTrue(Screens.await(() -> {
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("com.brirevan.action.earthquake.arrival".equals(sent.getAction())) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void farQuakeBelowTheThresholdOnlyNotifies() throws Exception {
        WatchHost.backend();
        ShadowSystemProperties.override("persist.sys.earthquake.master.switch", "1");
        ShadowSystemProperties.override("persist.sys.earthquake.notice.switch", "1");
        ShadowSystemProperties.override("persist.sys.earthquake.threshold", "6");
        Home.start();

        quake(9002, 4.2f, 31.6f);

        assertNotNull(WatchHost.awaitRequest("POST /weather-service/earthquake/callback"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Screens.await(() -> shadowOf(notifications).getNotification(2002) != null));
        Intent tip = shadowOf(shadowOf(notifications).getNotification(2002).contentIntent).getSavedIntent();
        assertEquals(EarthquakeTipActivity.class.getName(), tip.getComponent().getClassName());
        assertTrue(tip.getStringExtra("earthquake_detail"), tip.getStringExtra("earthquake_detail").contains("Sichuan"));
        assertNull(Screens.window(EarthquakeLayout.class));
    }

    @Test
    public void aResentQuakeIsHandledOnce() throws Exception {
        WatchHost.backend();
        ShadowSystemProperties.override("persist.sys.earthquake.master.switch", "1");
        ShadowSystemProperties.override("persist.sys.earthquake.threshold", "6");
        Home.start();

        quake(9003, 4.2f, 31.6f);
        assertNotNull(WatchHost.awaitRequest("POST /weather-service/earthquake/callback"));
        shadowOf(app).clearStartedServices();
        quake(9003, 4.2f, 31.6f);

        // Waited for as long as a second report would take to come.
        assertFalse(TestWatch.idleUntil(() -> reports() > 1, 5000));
        assertEquals(1, reports());
    }

    @Test
    public void aQuakeLeavesTheRingTheUserTurnedOffSilent() throws Exception {
        WatchHost.backend();
        ShadowSystemProperties.override("persist.sys.earthquake.master.switch", "1");
        ShadowSystemProperties.override("persist.sys.earthquake.threshold", "6");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        Home.start();

        ServiceController<EarthquakeService> service = quake(9004, 4.2f, 31.6f);
        assertNotNull(WatchHost.awaitRequest("POST /weather-service/earthquake/callback"));
        service.destroy();

        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    private static int reports() {
        int reports = 0;
        for (String request : WatchHost.backend().getRequests()) {
            reports += request.startsWith("POST /weather-service/earthquake/callback ") ? 1 : 0;
        }
        return reports;
    }
}
