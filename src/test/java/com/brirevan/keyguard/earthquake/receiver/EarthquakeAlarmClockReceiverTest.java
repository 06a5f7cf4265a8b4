package com.brirevan.keyguard.earthquake.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.keyguard.earthquake.util.LocationService;
import com.brirevan.systemui.Screens;
import com.brirevan.ultraframework.os.SystemProperties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Earthquake config sync: when the watch's init succeeds, the switches and the threshold the
 * parent set are fetched and kept in the watch's properties, the location service starts and the
 * next sync is scheduled.
 */
@RunWith(RobolectricTestRunner.class)
public class EarthquakeAlarmClockReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WatchHost.backend().clear();
    }

    @Test
    public void initSuccessSyncsTheSwitches() throws Exception {
        WatchHost.backend().answer("/weather-service/earthquake/info",
                "{\"earthquakeSwitch\":1,\"weakEarthquakeSwitch\":1,\"intensity\":4}");

        app.sendBroadcast(new Intent("com.brirevan.initservice.action.INIT_SUCCESS"));

        assertTrue(Screens.await(() -> SystemProperties.getInt("persist.sys.earthquake.threshold", 0) == 4));
        assertTrue(SystemProperties.getInt("persist.sys.earthquake.master.switch", 0) == 1);
        assertTrue(SystemProperties.getInt("persist.sys.earthquake.notice.switch", 0) == 1);
        boolean location = false;
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            location |= started.getComponent() != null
                    && LocationService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(location);
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }
}
