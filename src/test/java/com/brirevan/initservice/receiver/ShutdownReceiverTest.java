package com.brirevan.initservice.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Shutdown housekeeping: the system's shutdown broadcast asks for the protocol data to be saved
 * and reports the shutdown to the server, telling the system when the report is done.
 */
@RunWith(RobolectricTestRunner.class)
public class ShutdownReceiverTest {

    @After
    public void tearDown() {
        TestWatch.unbind();
    }

    @Test
    public void shutdownIsReportedAndTheSystemToldWhenDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");

        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN).setClass(app, ShutdownReceiver.class));

        assertNotNull(WatchHost.awaitRequest("POST /watch-func/watchOnoff/W777"));
        assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent("action_pull_protocol_data").isEmpty()));
        assertTrue(TestWatch.idleUntil(() -> Settings.System.getInt(app.getContentResolver(), "xtc_shutdown", 0) == 1));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "xtc_shutdown", 0));
    }
}
