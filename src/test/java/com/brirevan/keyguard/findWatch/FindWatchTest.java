package com.brirevan.keyguard.findWatch;

import android.app.Application;
import android.content.Intent;

import com.brirevan.i3launcher.FindWatchServeImpl;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.systemui.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Find my watch: the parent's find push makes the watch ring; a short press of the power key stops
 * it and tells the find-watch server it was stopped by hand (type 1).
 */
@RunWith(RobolectricTestRunner.class)
public class FindWatchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WatchHost.backend().clear();
        Screens.forget(FindWatchServeImpl.class, "instance");
    }

    @Test
    public void powerKeyStopsTheRingAndReportsIt() throws Exception {
        WatchHost.backend().answer("/findwatches/closeplay", "\"ok\"");
        Screens.forget(FindWatchServeImpl.class, "instance");
        long end = System.currentTimeMillis() + 60000;
        String find = "{\\\"playTime\\\":60,\\\"endTime\\\":" + end + ",\\\"isStart\\\":1,"
                + "\\\"title\\\":\\\"Find watch\\\",\\\"content\\\":\\\"Mum is looking for the watch\\\"}";
        app.sendBroadcast(new Intent(app.getPackageName() + ".im.data")
                .putExtra("data", "{\"message\":{\"type\":11107,\"content\":\"" + find + "\"}}"));
        Screens.idle(java.time.Duration.ofSeconds(1));

        app.sendBroadcast(new Intent("com.brirevan.i3launcher.module.powerkey.event.broadcast")
                .putExtra("power_key_event", 1));

        String body = WatchHost.awaitRequest("POST /findwatches/closeplay");
        assertNotNull(body);
        assertTrue(body, body.contains("\"type\":1"));
    }
}
