package com.brirevan.initservice.status.network;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.brirevan.initservice.TestWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Telemetry of Wi-Fi drops: the system's disconnect broadcast becomes a wifi_disconnect_reason
 * event for the analytics SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class WiFiFailedReceiverTest {

    @Test
    public void disconnectBecomesAnAnalyticsEvent() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("android.net.wifi.DISCONNECTED").putExtra("disconnectReason", "AUTH_FAILED"));

        // What the analytics SDK is handed, as its record shows it.
        assertTrue(TestWatch.idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(log ->
                log.msg.startsWith("behavior") && log.msg.contains("functionName=wifi_disconnect_reason"))));
    }
}
