package com.brirevan.traffic.lowtrafficstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.traffic.TrafficControlReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Low-traffic mode: closing mobile data on a watch with the traffic feature (switch 2613) turns the
 * mode on off Wi-Fi: the IP firewall lets through only DNS and the IM servers, and the server is
 * told.
 */
@RunWith(RobolectricTestRunner.class)
public class LowTrafficStatusControllerTest {

    @Before
    public void setUp() {
        resetController();
        WatchHost.backend();
        TestWatch.moduleSwitch(2613, true, null);
    }

    @After
    public void tearDown() throws Exception {
        resetController();
        TestWatch.clearSwitches();
        WatchHost.backend().clear();
    }

    /** The controller lives for the process; each test's watch gets its own. */
    private static void resetController() {
        ReflectionHelpers.<AtomicReference<?>>getStaticField(LowTrafficStatusController.class, "INSTANCE").set(null);
    }

    @Test
    public void closingMobileDataTurnsLowTrafficModeOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(TrafficControlReceiver.ACTION_CLOSE_MOBILE_DATA));

        String body = WatchHost.awaitRequest("POST /watch-func/watchData/lowDataMode");
        assertNotNull(body);
        assertTrue(body, body.contains("\"lowDataModeSwitch\":1"));
        assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent("com.qualcomm.qcrilmsgtunnel.IP_FIREWALL_ACTION").isEmpty()));
        assertTrue(SystemProperties.getBoolean("persist.sys.lowtraffic", false));
        assertTrue(SystemProperties.getBoolean("persist.sys.ip_firewall", false));
        String[] allowed = TestWatch.sent("com.qualcomm.qcrilmsgtunnel.IP_FIREWALL_ACTION").get(0)
                .getStringArrayExtra("ip_key");
        assertEquals("119.29.29.29", allowed[0]);
        assertEquals("119.29.29.98", allowed[1]);
    }

    @Test
    public void openingMobileDataLiftsTheFirewall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(TrafficControlReceiver.ACTION_OPEN_MOBILE_DATA));
        assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent("com.qualcomm.qcrilmsgtunnel.IP_FIREWALL_ACTION").isEmpty()));
        // The server hears of it 2 s after the firewall is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        String body = WatchHost.awaitRequest("POST /watch-func/watchData/lowDataMode");
        assertNotNull(body);
        assertTrue(body, body.contains("\"lowDataModeSwitch\":0"));
        List<Intent> firewall = TestWatch.sent("com.qualcomm.qcrilmsgtunnel.IP_FIREWALL_ACTION");
        assertEquals(1, firewall.size());
        assertEquals(false, SystemProperties.getBoolean("persist.sys.ip_firewall", true));
        assertEquals(false, SystemProperties.getBoolean("persist.sys.lowtraffic", true));
    }

    @Test
    public void closingMobileDataRightAfterOpeningLeavesTheServerToldOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(TrafficControlReceiver.ACTION_OPEN_MOBILE_DATA));
        app.sendBroadcast(new Intent(TrafficControlReceiver.ACTION_CLOSE_MOBILE_DATA));
        String body = WatchHost.awaitRequest("POST /watch-func/watchData/lowDataMode");
        assertTrue(body, body.contains("\"lowDataModeSwitch\":1"));
        // The open's close report, due 2 s later, gives way to the close that came after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1500);
        for (String request : WatchHost.backend().getRequests()) {
            assertFalse(request, request.contains("\"lowDataModeSwitch\":0"));
        }
    }
}
